/*
 * Builds and shows a themed, non-cancelable agreement dialog. Its layout and most view IDs are
 * looked up by name at runtime through RhelperUtil. Callers set confirm and cancel listeners on
 * the Builder, then call create. create inflates the layout, attaches two clickable spans to the
 * content text, and routes the two text buttons to those listeners, passing the dialog and the
 * standard positive or negative button constant. Tapping the first span loads a fixed page into
 * the embedded WebView.
 */
package com.galravia.sdk.tgame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.galravia.tgame.R;

/**
 * Adds nothing to Dialog; the Builder creates its own plain Dialog rather than an instance of this
 * class.
 */
public class AgreementDialog extends Dialog {


    public AgreementDialog(Context context) {
		super(context);
	}

    public static class Builder {

        /**
         * Set by onClickConfirm and onClickCancel and called directly from the text-view click
         * handlers, so both should be set before the user can tap a button.
         */
        DialogInterface.OnClickListener btnConfirmListener;
        DialogInterface.OnClickListener btnCancelListener;
        private TextView tvContent;
        private TextView tvCancel;
		private TextView tvConfirm;

		public Builder() {

		}


        public Builder onClickConfirm(DialogInterface.OnClickListener listener) {
			btnConfirmListener = listener;
            return this;
        }

		public Builder onClickCancel(DialogInterface.OnClickListener listener) {
			btnCancelListener = listener;
			return this;
		}

		/**
		 * Kept as a field so the anonymous span handler built in create can still reach the
		 * WebView after create returns.
		 */
		WebView wv;

		public void create(Context context) {
            // instantiate the dialog with the custom Theme
            final Dialog dialog = new Dialog(context, R.style.AppTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // The layout and the three text views are resolved by resource name, so the layout
            // must define tvContent, tvCancel and tvConfirm; only the WebView uses the compiled
            // R.id.wv.
            dialog.setContentView(RhelperUtil.getLayoutResIDByName(context,"header_app_agreement"));
            tvContent = dialog.findViewById(RhelperUtil.getIdResIDByName(context,"tvContent"));
			tvCancel = dialog.findViewById(RhelperUtil.getIdResIDByName(context,"tvCancel"));
			tvConfirm = dialog.findViewById(RhelperUtil.getIdResIDByName(context,"tvConfirm"));
			 wv = dialog.findViewById(R.id.wv);
            SpannableStringBuilder stringSpan = new SpannableStringBuilder("");

            ClickableSpan clickableUser = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    Log.i("","AAAAAAA");
                    wv.loadUrl("http://sale.game.iqiyi.com/news-template/?cmsId=10520191028175615700&newsId=17");
                }
            };
            // The spans mark character ranges 66 to 83 and 85 to 95 of the content text, so these
            // offsets have to line up with the text they are meant to cover.
            stringSpan.setSpan(clickableUser, 66, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //第一个Clickable设置点击事件

            ClickableSpan clickablePermission = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.i("","BBBBBB");
                }
            };
            stringSpan.setSpan(clickablePermission, 85, 95, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //第二个Clickable设置点击事件

            tvContent.setText(stringSpan);
            // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the text
            // is drawn but not clickable.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvConfirm.setText("");
            tvCancel.setText("");
			tvCancel.setOnClickListener(new  View.OnClickListener(){
				@Override
				public void onClick(View v) {
					btnCancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			tvConfirm.setOnClickListener(new  View.OnClickListener(){
				@Override
				public void onClick(View v) {
					btnConfirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});

            // Neither the back key nor an outside touch dismisses the dialog, so closing it is
            // left to the listeners, which receive the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
           dialog.show();
        }
    }
}
