/*
 * Downloads an update APK from the static DownloadUrl as three parallel HTTP Range requests, shows
 * progress, then merges the pieces and launches the package installer. onCreate builds a versioned
 * save path and starts MyAsyncTask. The task probes the total length and reuses a finished file of
 * matching size. Otherwise it starts blockDownloadThread workers, each appending one byte range to
 * its own temp file and counting down a shared latch. Workers add to the shared readLength under a
 * lock, while the task polls it every 100 ms and posts what-codes to progressHandler, which
 * updates views on the main thread. Once all workers finish, the parts are merged and
 * onPostExecute installs if the size matches.
 */
package com.galravia.sdk.tgame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

public class UpdateActivity extends Activity {

    /**
     * Static inputs read by onCreate and the handler. DownloadUrl is the file to fetch. AppVersion
     * goes into the saved file name and decides which old downloads are pruned. LocalInfo can
     * supply UI strings joined by #_&_#.
     */
    public static String DownloadUrl = "";
    public static String AppVersion = "";
    public static String LocalInfo = "";
    private MyAsyncTask downloadTask;
    private ProgressBar progress;
    private int mCurProgress;
    private TextView mTxtView;
    /**
     * These are defaults; onCreate replaces mFileName and mFullSavePath with versioned names, e.g.
     * AppVersion 1.2 gives download/hqg_update_1.2.apk under external storage.
     */
    private String mSavePath = Environment.getExternalStorageDirectory() + "/download";
    private String mFileName = "hqg_update.apk";
    private String mFullSavePath = mSavePath + "/" + mFileName;
    /**
     * Set in onPostExecute after a size-checked download, so onRestart can start the installer
     * again when the user returns to this activity.
     */
    private boolean downlaodEnd = false;

    /**
     * Byte counters shared by the worker threads, the polling loop and the handler. Workers add to
     * readLength under MyAsyncTask.lock; totalLength holds the Content-Length from the probe
     * request.
     */
    int readLength = 0;
    int totalLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int updateViewID = getResID("update_activity", "layout");
        setContentView(updateViewID);

        progress = findViewById(getResID("progressBar1", "id"));
        mTxtView = findViewById(getResID("progressText", "id"));

        mFileName = "hqg_update_"+AppVersion+".apk";
        mFullSavePath = mSavePath + "/" + mFileName;
        // With a blank or null URL no task is started, and only a toast with an empty message
        // appears.
        if(DownloadUrl != null && !DownloadUrl.trim().isEmpty()){
            if (downloadTask == null) {
                downloadTask = new MyAsyncTask();
            }
            downloadTask.execute(DownloadUrl);
        }else{
            Toast.makeText(UpdateActivity.this, "", Toast.LENGTH_SHORT).show();
        }
        // Keeps the screen on so the device does not sleep during a long download.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reinstalls only when this instance finished a download and the file is still on disk.
        if(downlaodEnd) {
            File file = new File(UpdateActivity.this.mFullSavePath);
            if(file.exists()) {
                UpdateActivity.this.installAPK();
            }
        }
    }

    /**
     * Resolves a resource by name and type in this app's package; getIdentifier gives 0 when
     * nothing matches, and that value is returned unchanged to the caller.
     */
    public int getResID(String name, String type){
        int resID = getResources().getIdentifier(name, type, getPackageName());
        if(resID <= 0){
            Log.i("unity","" + name);
        }else{
            Log.i("unity","" + name + resID);
        }
        return resID;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // 更新期间禁用返回键
    }

    /**
     * Created with the no-argument Handler during construction, so it runs on the main thread.
     * Background code posts what-codes here instead of touching views: 0 refreshes progress, 1
     * marks completion, and 2 and 3 show toasts.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String title = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
            String errorMessage = "\ufffd\ufffd\ufffd\u04f3\ufffd\u02b1,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
            String failureMessage = "";

            // LocalInfo replaces the three strings only when it splits into at least three parts;
            // e.g. "Updating#_&_#Retry later#_&_#Failed" yields title Updating, errorMessage Retry
            // later and failureMessage Failed.
            if(UpdateActivity.LocalInfo != null && !UpdateActivity.LocalInfo.trim().isEmpty()){
                String[] temp = UpdateActivity.LocalInfo.split("#_&_#");
                if(temp.length >= 3){
                    title = temp[0];
                    errorMessage = temp[1];
                    failureMessage = temp[2];
                }
            }
            switch (msg.what) {
                case 0:
                    // The title shows the percent, e.g. Updating (42%). The text joins
                    // readLength/1024 and totalLength/1024 with no separator, so 2048 and 10240
                    // bytes show as 210.
                    UpdateActivity.this.progress.setProgress(mCurProgress);
                    UpdateActivity.this.setTitle(title+" (" + mCurProgress + "%)");
                    UpdateActivity.this.mTxtView.setText(readLength/1024+""+totalLength/1024+"");
                    break;
                case 1:
                    // Passes the byte total, which ProgressBar clamps to its maximum, so the bar
                    // fills whenever totalLength is at least that maximum.
                    UpdateActivity.this.progress.setProgress(totalLength);
                    break;
                case 2:
                    Toast.makeText(UpdateActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(UpdateActivity.this, failureMessage, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Hands the saved file, as a file Uri with the APK MIME type, to the activity that handles
     * ACTION_VIEW for packages, normally the system installer.
     */
    private void installAPK() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(mFullSavePath)),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Runs the download on AsyncTask's background thread; the result is the merged File or null,
     * and onPostExecute checks it against totalLength.
     */
    public class MyAsyncTask extends AsyncTask<String, Integer, Object> {

        /**
         * Each worker counts this down once, whether it succeeded, failed or had nothing left to
         * fetch; doInBackground waits for zero before merging.
         */
        private CountDownLatch threadsSignal;
        private int threadNum = 3;

        /**
         * One-byte array used as the monitor that guards worker updates to readLength.
         */
        private byte[] lock = new byte[1];

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("","begin");
        }

        /**
         * Creates the save directory if missing, then deletes files whose names contain
         * hqg_update_ but not AppVersion. Leftovers from other versions are removed, while this
         * version's temp parts such as hqg_update_1.2.apk0 stay for resuming.
         */
        protected void initDir() {
            File tmpFile = new File(mSavePath);
            if (!tmpFile.exists()) {
                tmpFile.mkdir();
            }
            //删除其他版本遗留的更新文件
            File[] files = tmpFile.listFiles();
            // listFiles returns null when the directory cannot be listed, for example if mkdir
            // failed.
            if (files == null) {
                return;
            }
            String strtemp = "";
            for (int i = 0; i < files.length; i++) {
                strtemp = files[i].getName();
                if(strtemp.contains("hqg_update_"))
                if(!strtemp.contains(AppVersion)) {
                    files[i].delete();
                }
            }
        }

        /**
         * Renames part 0 to mFullSavePath, then appends parts 1 to threadNum-1 in index order and
         * deletes each one after appending. The order has to match the byte ranges for the APK to
         * come out intact.
         */
        protected File mergeFiles(File[] tempFiles) throws IOException {
            tempFiles[0].renameTo(new File(mFullSavePath));
            File file = new File(mFullSavePath);
            // Append mode matters here: opening without it would truncate the renamed first part.
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file, true));

            for (int i = 1; i < threadNum; i++) {
                BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(tempFiles[i]));

                int j = 0;
                byte[] b = new byte[1024*4];
                // 读入流，每10块刷新一次
                int len;
                while ((len = inputStream.read(b)) != -1) {
                    j++;
                    outputStream.write(b, 0, len);
                    if (j % 10 == 0) {
                        outputStream.flush();
                    }
                }
                inputStream.close();
                outputStream.flush();
                //删除临时文件
                tempFiles[i].delete();
            }
            outputStream.flush();
            outputStream.close();
            return file;
        }

        @Override
        protected Object doInBackground(String... params) {
            super.onProgressUpdate(0);
           initDir();
            threadNum = 3;

            // readLength restarts at zero and is then rebuilt by the worker constructors from the
            // sizes of existing temp files, which is how an interrupted download resumes.
            readLength = 0;
            File file = null;
            progressHandler.sendEmptyMessage(0);
            try {
                String urlStr = params[0];
                URL url = new URL(urlStr);

                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setAllowUserInteraction(true);
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(5000);
                    conn.setRequestProperty("User-Agent", "");
                    // The Range bytes=0- asks for the whole file; only Content-Length is read
                    // before disconnecting, and getContentLength returns -1 when the server omits
                    // it.
                    conn.setRequestProperty("Range", "bytes=0-");
                    conn.connect();
                    totalLength =conn.getContentLength();
                    conn.disconnect();

                    file = new File(mFullSavePath);
                    // A file of exactly totalLength bytes counts as complete and is returned
                    // without downloading; a file of any other size is deleted and fetched again.
                    if(file.exists())
                    {
                        if(totalLength == file.length())//已经下载完毕直接安装
                        {
                            readLength = totalLength;
                            mCurProgress = 100;
                            progressHandler.sendEmptyMessage(0);
                            return file;
                        }else{
                            file.delete();
                        }
                    }

                    //开启多个线程分段下载
                    threadsSignal = new CountDownLatch(threadNum);
                    // Splits the length into equal blocks; e.g. totalLength 1000 gives blockLength
                    // 333 and ranges 0-332, 333-665 and 666-1000, with the last worker taking the
                    // remainder.
                    long blockLength = totalLength / threadNum;
                    blockDownloadThread[] downloadList = new blockDownloadThread[threadNum];
                    for (int i = 0; i < threadNum; i++) {
                        long startPos = blockLength * i;
                        long endPos;
                        if (i == threadNum - 1)//最后一个线程下载剩余的部分
                        {
                            endPos = totalLength;
                        } else {
                            endPos = (i + 1) * blockLength - 1;
                        }
                        // Each worker is constructed before it starts, so its constructor can move
                        // startPos past bytes already saved in its temp file.
                        downloadList[i] = new blockDownloadThread(this, startPos, endPos, urlStr, i);
                        downloadList[i].start();
                    }
                    //检测进度并更新
                    while (threadsSignal.getCount() > 0) {
                        // Polls every 100 ms while any worker is still running; e.g. 250 of 1000
                        // bytes read gives mCurProgress 25.
                        mCurProgress = (int) ((float) readLength / totalLength * 100.0f);
                        progressHandler.sendEmptyMessage(0);
                        Thread.sleep(100);
                    }

                    // The count is already zero here, so await returns at once, but it also makes
                    // the workers' writes to their temp files visible before the merge reads them.
                    threadsSignal.await();
                    progressHandler.sendEmptyMessage(0);
                    File[] tempFiles = new File[threadNum];
                    for (int i = 0; i < threadNum; i++) {
                        tempFiles[i] = downloadList[i].tempFile;
                    }
                    file = mergeFiles(tempFiles);

                } catch (IOException e) {
                    // An I/O failure posts code 3 for the failure toast, and the returned file
                    // still goes through the size check in onPostExecute.
                    progressHandler.sendEmptyMessage(3);
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                progressHandler.sendEmptyMessage(3);
                e.printStackTrace();
            }
            return file;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if(UpdateActivity.this.progress != null)
                UpdateActivity.this.progress.setProgress(progress[0]);
            Log.d("","progress:"+progress[0].toString());
            if(UpdateActivity.this.progress != null)
                Log.d("","bar progress:"+UpdateActivity.this.progress.getProgress());
        }

        /**
         * Runs on the main thread: it records completion for onRestart, fills the bar and starts
         * the installer.
         */
        @Override
        protected void onPostExecute(Object file) {
            //下载失败或不完整时不安装
            if (file == null || ((File) file).length() != totalLength) {
                return;
            }
            downlaodEnd = true;
            Log.d("","end");
            progressHandler.sendEmptyMessage(1);
            installAPK();
        }

        //下载区间内的文件
        class blockDownloadThread extends Thread {
            private String urlStr;
            private MyAsyncTask callObj;
            private long startPosition;
            private long endPosition;
            private File tempFile = null;

            /**
             * Each worker downloads one byte range into its own temp file, named mFullSavePath
             * plus its index, e.g. hqg_update_1.2.apk1, and appends so that a later run can
             * resume.
             */
            public blockDownloadThread(MyAsyncTask obj, long startPosition, long endPosition, String urlStr, int id) {
                this.callObj = obj;
                this.startPosition = startPosition;
                this.endPosition = endPosition;
                this.urlStr = urlStr;
                try {
                    tempFile = new File(mFullSavePath + id);
                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Bytes already on disk count as read and move the start forward; e.g. range
                // 333-665 with 100 bytes saved resumes at 433.
                long len = tempFile.length();
                synchronized (callObj.lock) {
                    readLength += len;
                }
                this.startPosition += len;
            }

            @Override
            public void run() {
                if (tempFile == null) {
                    return;
                }

                // A range with nothing left still counts down the latch; otherwise doInBackground
                // would keep waiting for this worker.
                if (startPosition >= endPosition) {
                    callObj.threadsSignal.countDown();
                    return;
                }
                try {
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //允许用户交互
                    conn.setAllowUserInteraction(true);
                    //获取资源连接的方法设置为get模式
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(10000);
                    // 设置User-Agent
                    conn.setRequestProperty("User-Agent", "");
                    // 设置续传从的位置
                    conn.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);

                    // 获取输入流
                    InputStream inputStream = conn.getInputStream();
                    // Opened in append mode so new bytes follow those already in the temp file,
                    // which the constructor skipped over.
                    BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tempFile.getPath(), true));
                    conn.connect();
                    // Any status below 400, including 206 Partial Content, is accepted; otherwise
                    // code 3 is posted and the temp file is left unchanged.
                    if (conn.getResponseCode() < 400 && inputStream != null) {
                        // 已写入的块数
                        long offset = 0;

                        // 1K的数据缓冲
                        byte[] buf = new byte[1024];

                        // 读到的数据长度
                        int len;
                        // 开始读取写入

                        while ((len = inputStream.read(buf)) != -1) {
                            outputStream.write(buf, 0, len);
                            offset++;
                            synchronized (callObj.lock) {
                                readLength += len;
                            }
                            // Flushes after every tenth read to limit how much buffered data is
                            // lost if the process stops mid-download.
                            if (offset % 10 == 0) {
                                outputStream.flush();
                            }
                        }
                    } else {
                        synchronized (callObj.lock) {
                            progressHandler.sendEmptyMessage(3);
                        }
                    }
                    conn.disconnect();
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    //不管正常下载成功还是失败都执行
                    callObj.threadsSignal.countDown();
                } catch (IOException e) {
                    // On an I/O failure the worker still counts down, so the waiting task is
                    // released, and it posts code 3 for the failure toast.
                    e.printStackTrace();
                    progressHandler.sendEmptyMessage(3);
                    callObj.threadsSignal.countDown();
                }
            }
        }
    }
}
