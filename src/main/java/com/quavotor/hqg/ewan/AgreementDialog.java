/*
 * Shows a full-screen consent dialog with a privacy notice, two clickable text spans, and agree
 * and refuse buttons. Builder keeps the button callbacks for the dialog it builds; they may be
 * set before or after create(). create() inflates the layout, wires the spans
 * and buttons, and shows the dialog. Both callbacks must be set before the user taps a button,
 * because the click handlers call them directly, and since back and outside touches cannot cancel
 * the dialog, closing it is left to them.
 */
package com.quavotor.hqg.ewan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.galravia.sdk.tgame.RhelperUtil;

public class AgreementDialog extends Dialog {

    public AgreementDialog(Context context) {
        super(context);
    }

    public static class Builder{
        OnClickListener btnConfirmListener;
        OnClickListener btnCancelListener;
        private TextView tvContent;
        private TextView tvCancel;
        private TextView tvConfirm;
        WebView wv;

        public Builder onClickConfirm(OnClickListener listener){
            btnConfirmListener = listener;
            return this;
        }

        public Builder onClickCancel(OnClickListener listener){
            btnCancelListener = listener;
            return this;
        }

        /**
         * The builder's view fields hold the views from the most recent create call, and the span
         * handler reads wv from them.
         */
        public void create(final Context context){
            // The theme and the WebView id come from the generated R class, while the layout and
            // the three text views are looked up by name through RhelperUtil.
            final Dialog dialog = new Dialog(context, com.galravia.tgame.R.style.AppTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(RhelperUtil.getLayoutResIDByName(context,"header_app_agreement"));

            tvContent = dialog.findViewById(RhelperUtil.getIdResIDByName(context,"tvContent"));
            tvCancel = dialog.findViewById(RhelperUtil.getIdResIDByName(context,"tvCancel"));
            tvConfirm = dialog.findViewById(RhelperUtil.getIdResIDByName(context,"tvConfirm"));
            wv = dialog.findViewById(com.galravia.tgame.R.id.wv);

            SpannableStringBuilder ssb = new SpannableStringBuilder("尊敬的用户您好，感谢您的信任与使用。我们非常重视您的隐私保护和个人信息保护，为了更好的保障您的个人权益，" +
                    "在使用我们服务前，请详细阅读《星云示例游戏用户注册及服务协议》以及《用户隐私保护声明》，充分理解并同意后方可使用我们的服务" +
                    "。此外，为确保您的游戏体验，我们将在您使用我们的服务过程中申请以下权限，届时您可以选择同意或者拒绝开启相关权限，" +
                    "若是拒绝则会影响部分功能：\n存储权限（必选）\n" +
                    "【资源下载更新】等游戏功能；\n电话状态权限（必选）" +
                    "\n正常识别手机设备和保证运营商网络免流服务；\n" +
                    "我们不会向任何第三方提供您的隐私信息。");

            ClickableSpan clickableUser = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.i("AgreementDialog","AAAAAAA");

                    // Tapping the first span loads a page into the dialog's WebView rather than
                    // opening a browser.
                    wv.loadUrl("http://sale.game.iqiyi.com/news-template/?cmsId=10520191028175615700&newsId=17");
                }
            };
            // Span bounds are fixed character offsets into the text above, 66 to 83 here and 85 to
            // 95 below, so any edit to the text means recounting them.
            ssb.setSpan(clickableUser,66,83,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan clickablePermission = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.i("AgreementDialog","BBBBBB");
                }
            };

            ssb.setSpan(clickablePermission,85,95,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            tvContent.setText(ssb);
            // LinkMovementMethod lets the TextView route taps to the ClickableSpans; without it
            // the spans are drawn but do not respond.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());

            tvConfirm.setText("同意");
            tvCancel.setText("拒绝");
            // The buttons do not dismiss the dialog themselves; each callback receives the dialog
            // and decides what to do with it.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnCancelListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                }
            });
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnConfirmListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }
}
