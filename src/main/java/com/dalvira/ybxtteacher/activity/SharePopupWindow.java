/*
 * Shows a full-screen share picker and sends the current story, link or photos to WeChat chat,
 * WeChat Moments, QQ or the system share sheet. onCreate reads the share inputs from the launching
 * Intent and builds a default title, summary and url into fields. onClick then routes to
 * share2weixin, onQQClickShare or a plain-text chooser. Each path chooses what to send from the
 * localpic and sharepic flags and from whether Sharedlink or av is set. onQQClickShare rewrites
 * title, Summary and url in place, so a later WeChat tap in the same activity sends those
 * rewritten values.
 */
package com.dalvira.ybxtteacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.ImageItem;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.dalvira.ybxtteacher.util.Tools;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONObject;

/**
 * Runs as an activity whose layout looks like a popup; with click = true the injected image views
 * report their clicks to onClick here, while pop_layout is only looked up.
 */
public class SharePopupWindow extends BaseActivity implements View.OnClickListener {
    @InjectView(click = true, id = R.id.sharewx)
    private ImageView wx;
    @InjectView(click = true, id = R.id.sharepyq)
    private ImageView pyq;
    @InjectView(click = true, id = R.id.shareqq)
    private ImageView qq;
    @InjectView(click = true, id = R.id.sharesina)
    private ImageView sina;
    @InjectView(id = R.id.pop_layout)
    private LinearLayout layout;
    private String name;
    /**
     * Story id used to build the default share page url; 0 when the Intent lacks the extra.
     */
    private int id;
    private String pic;
    private String url;
    private String title;
    private String Summary;
    /**
     * When non-empty, this link wins over pic and url as the target of the WeChat, QQ and
     * system-chooser shares, except for local photos.
     */
    private String Sharedlink;
    private String nickname;
    private String babyname;
    private IWXAPI api;
    /**
     * When non-empty, becomes the share url and switches the WeChat and QQ card texts to name and
     * share_data.
     */
    private String av;
    private String share_data;
    /**
     * Static, so each onCreate replaces the one instance seen by every instance of this activity
     * and by any other code reading the field.
     */
    public static Tencent mTencent;
    private boolean sharepic;
    /**
     * Selects the local-file paths: a file-path image for WeChat and a multi-image system share
     * for QQ.
     */
    private boolean localpic;
    /**
     * Read only by getUriListForImages on the local QQ path; null when the Intent carries no
     * picList extra.
     */
    ArrayList<ImageItem> picList;
    /**
     * Edge length in pixels of the square thumbnail sent to WeChat, and the decode target for
     * local photos.
     */
    private static final int WX_THUMB_SIZE = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_selector);
        hideTitleView();
        // A full-screen window lets touches outside pop_layout still reach this activity, where
        // onTouchEvent closes it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Registration happens here, before any sendReq call in share2weixin can run.
        api.registerApp("YOUR_WX_APP_ID");
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        pic = intent.getStringExtra("pic");
        id = intent.getIntExtra("id", 0);
        Sharedlink = intent.getStringExtra("Sharedlink");
        sharepic = intent.getBooleanExtra("sharepic", false);
        localpic = intent.getBooleanExtra("localpic", false);
        av = intent.getStringExtra("av");
        picList = (ArrayList) intent.getSerializableExtra(
                "picList");
        share_data = intent.getStringExtra("share_data");
        babyname = LeConfig.babyname;
        nickname = LeConfig.nickname;
        // These default texts are what the WeChat video share and the QQ share send unless a later
        // branch overwrites them.
        title = nickname + "给" + babyname + "讲了一个故事";
        Summary = babyname + "的" + nickname + "使用波比侠给" + babyname + "讲了一个《" + name + "》的故事";
        // With av empty and an id of 42, the url becomes the share page with ?id=42 appended.
        if (Tools.isNotEmpty(av)) {
            url = av;
        } else {
            url = "http://share.example/h5/share/index.html?id=" + id;
        }
        // Taps on the panel itself are consumed with a hint, so only taps elsewhere fall through
        // to onTouchEvent.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toastShow("提示：点击窗口外部关闭窗口！");
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view consumed closes the popup; returning true marks the event
        // as handled.
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Chat and Moments share the same builder and differ only in the WeChat scene passed as
        // flag.
        switch (v.getId()) {
            case R.id.sharewx:
                share2weixin(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.sharepyq:
                share2weixin(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.shareqq:
                onQQClickShare();
                break;
            case R.id.sharesina:
                // The system share sheet sends the link, chosen as for QQ.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, Tools.isNotEmpty(Sharedlink) ? Sharedlink : sharepic ? pic : url);
                startActivity(Intent.createChooser(sendIntent, "请选择"));
                break;
            default:
                break;
        }
    }

    /**
     * Walks every installed package and compares names case-insensitively, returning true on the
     * first match and false when none match.
     */
    public boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds file Uris for the selected entries of picList in list order; unselected entries are
     * skipped, and an empty list is returned when nothing is selected.
     */
    private ArrayList<Uri> getUriListForImages() {
        // 用来存放文件的Uri的List
        ArrayList<Uri> myList = new ArrayList<Uri>();
        if (picList.size() != 0) {
            for (int i = 0; i < picList.size(); i++) {
                if (picList.get(i).isSelected) {
                    // An entry whose path cannot be turned into a Uri is logged and skipped, so
                    // the result can be shorter than the selection.
                    try {
                        Uri myUri = Uri.fromFile(new File(picList.get(i).sourcePath));
                        myList.add(myUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return myList;
    }


    private void onQQClickShare() {
        // For local photos the QQ check only gates the action; the chooser itself lists every app
        // that accepts the images.
        if (localpic) {
            // 本地分享
            boolean isqq = isAvilible(this, "com.tencent.mobileqq");
            if (!isqq) {
                Toast.makeText(this, "未安装分享给QQ好友", Toast.LENGTH_SHORT).show();
            } else {
                Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                sendIntent.setType("image/*");
                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        getUriListForImages());
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                sendIntent.putExtra(Intent.EXTRA_TITLE, "宝宝照片");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "宝宝照片");
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(sendIntent, "请选择"));
            }
        } else {
            final Bundle params = new Bundle();
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            // Order matters: the photo texts are applied first and av then overwrites them, so
            // with both Sharedlink and av set the QQ card shows name and share_data. The new
            // values stay in the fields for later shares.
            if (sharepic || Tools.isNotEmpty(Sharedlink)) {
                title = "波比侠|来自" + nickname + "的记录";
                Summary = "波比侠照片墙";
            }
            if (Tools.isNotEmpty(av)) {
                title = name;
                Summary = share_data;
                url = av;
            }
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);//分享的标题
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, Summary);  //分享的描述
            // The link precedence matches the system chooser: Sharedlink first, then pic when
            // sharepic is set, otherwise url.
            if (Tools.isNotEmpty(Sharedlink)) {
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, Sharedlink);     //这条分享消息被好友点击后的跳转URL。
            } else if (sharepic) {
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, pic);     //这条分享消息被好友点击后的跳转URL。
            } else {
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);     //这条分享消息被好友点击后的跳转URL。
            }

            // pic is sent as the card image on every branch, whether it is a photo or a story
            // cover.
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, pic);    //分享的图片URL
            // The SDK reports the outcome to BaseUiListener.
            mTencent.shareToQQ(this, params, new BaseUiListener());
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Makes a per-request id by appending the current time in milliseconds to the type, so "img"
     * yields "img" followed by those digits; a null type gives just the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Receives the QQ share result; only a non-empty JSON response is passed on, and the outcome
     * is otherwise just printed.
     */
    private class BaseUiListener implements IUiListener {

        public void onComplete(Object response) {
            if (null == response) {
                System.out.println("========返回为空===登录失败====");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // Null and empty-object responses are both treated as failure, so doComplete runs only
            // for a JSON object with at least one key.
            if (null != jsonResponse && jsonResponse.length() == 0) {
                System.out.println("========返回为空===登录失败====");
                return;
            }
            System.out.println("===========登录成功====");
            doComplete(jsonResponse);
        }

        /**
         * Hook for a successful response; it does nothing here.
         */
        protected void doComplete(JSONObject values) {

        }

        /**
         * Errors and cancellations are dropped without any message to the user.
         */
        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Decodes an image file already subsampled so its longer side lands at or below targetSize,
     * returning null when the file's size cannot be read.
     */
    @SuppressWarnings("deprecation")
    private Bitmap compressBitmapNew(String filePath, final int targetSize) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options oriOption = new BitmapFactory.Options();
        oriOption.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated; an unreadable file leaves them non-positive.
        BitmapFactory.decodeFile(filePath, oriOption);
        int width = oriOption.outWidth;
        int height = oriOption.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        // The longer side drives the sample size, so the result fits targetSize in both
        // directions.
        final int maxWidth = Math.max(width, height);
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = false;
        int targetSampleSize = getSampleSize(maxWidth, targetSize);
        option.inSampleSize = targetSampleSize;
        return BitmapFactory.decodeFile(filePath, option);
    }

    /**
     * Doubles the sample size until the halved width is no larger than targetSize. For example,
     * width 1000 with target 120 goes 500, 250, 125, 62 and returns 16; non-positive inputs return
     * 1.
     */
    private int getSampleSize(final int width, final int targetSize) {
        int sampleSize = 1;
        if (width <= 0 || targetSize <= 0) {
            return sampleSize;
        }
        int inWidth = width;
        while (inWidth > targetSize) {
            inWidth /= 2;
            sampleSize *= 2;
        }
        return sampleSize;
    }


    private void share2weixin(int flag) {
        // Without WeChat installed the user only sees a toast and no request is built.
        if (!api.isWXAppInstalled()) {
            toastShow("您还未安装微信客户端");
        } else {
            WXWebpageObject web = new WXWebpageObject();
            // 填写网页分享的url地址
            web.webpageUrl = url;
            // 用WXWebpageObject对象初始化一个用于分享的WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(web);
            msg.title = title;
            msg.description = Summary;

            // On the local path a request is sent only when sharepic is also set; the webpage
            // message built above is not used here.
            if (localpic) {
                if (sharepic) {
                    WXImageObject imgObj = new WXImageObject();
                    // WeChat reads the full image from this local path; only the thumbnail travels
                    // as bytes.
                    imgObj.setImagePath(pic);
                    WXMediaMessage msg0 = new WXMediaMessage(imgObj);
                    msg0.mediaObject = imgObj;
                    //压缩
                    // Decoded already shrunk towards the thumbnail size; a file that cannot be read
                    // sends nothing, as a failed download does.
                    Bitmap bmp = compressBitmapNew(pic, WX_THUMB_SIZE);
                    if (bmp == null) {
                        return;
                    }
                    // The sampled bitmap is scaled to exactly 120 by 120 without keeping its
                    // aspect ratio. A 4000 by 3000 photo decodes at sample 64 to about 62 by 46
                    // and is then enlarged.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
                    bmp.recycle();
                    // Passing true makes bmpToByteArray recycle thumbBmp once its bytes are taken.
                    msg0.thumbData = bmpToByteArray(thumbBmp, true);  // 设置缩略图
                    msg0.title = "波比侠|来自" + nickname + "的记录";
                    msg0.description = "波比侠照片墙";
                    // 构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg0;
                    req.scene = flag;
                    // 调用api接口发送数据到微信
                    api.sendReq(req);
                }
            } else {
                // A shared link is sent at once as a webpage card with the photo-wall texts and no
                // thumbnail.
                if (Tools.isNotEmpty(Sharedlink)) {
                    web.webpageUrl = Sharedlink;
                    msg.title = "波比侠|来自" + nickname + "的记录";
                    // 构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    msg.description = "波比侠照片墙";
                    req.scene = flag;
                    // 调用api接口发送数据到微信
                    api.sendReq(req);
                } else {
                    // Every remaining share needs a downloaded thumbnail, so when pic is empty
                    // nothing is sent.
                    if (Tools.isNotEmpty(pic)) {
                        // The download runs off the main thread, and onPostExecute builds and
                        // sends the request back on the main thread. It relies on flag and the
                        // fields read at that time.
                        new AsyncTask<String, Void, Bitmap>() {
                            @Override
                            protected Bitmap doInBackground(String... params) {
                                Bitmap resultImage = null;
                                try {
                                    //特殊字符处理
                                    String requestUrl = URLEncoder.encode(params[0]);
                                    requestUrl = requestUrl.replace("%3A", ":");
                                    requestUrl = requestUrl.replace("%2F", "/");
                                    URL url = new URL(requestUrl);
                                    HttpURLConnection urlConnection = (HttpURLConnection) url
                                            .openConnection();
                                    urlConnection.setRequestMethod("GET");
                                    urlConnection.connect();
                                    InputStream in;
                                    in = urlConnection.getInputStream();
                                    // A network error is swallowed and a non-image body decodes to
                                    // null; either way the result is null and no share follows.
                                    resultImage = BitmapFactory.decodeStream(in);
                                } catch (IOException e) {
                                }
                                return resultImage;
                            }

                            @Override
                            protected void onPostExecute(Bitmap result) {
                                // A failed download ends the share silently, with no toast.
                                if (result != null) {
                                    //压缩
                                    Bitmap thumbBmp = Bitmap.createScaledBitmap(result, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
                                    result.recycle();
                                    if (sharepic) {
                                        WXImageObject imgObj = new WXImageObject();
                                        // The image sent is the 120 by 120 thumbnail itself, and
                                        // the same bytes double as the message thumbnail.
                                        imgObj.imageData = bmpToByteArray(thumbBmp, true);
                                        WXMediaMessage msg1 = new WXMediaMessage(imgObj);
                                        //设置缩略图
                                        msg1.thumbData = imgObj.imageData;
                                        msg1.title = "波比侠|来自" + nickname + "的记录";
                                        msg1.description = "波比侠照片墙";
                                        // 构造一个Req
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        req.transaction = buildTransaction("img");
                                        req.message = msg1;
                                        req.scene = flag;
                                        // 调用api接口发送数据到微信
                                        api.sendReq(req);
                                    } else {
                                        // With av set, the card is a webpage pointing at url
                                        // (already av) with name and share_data as its texts.
                                        if (Tools.isNotEmpty(av)) {
                                            // 初始化一个WXWebpageObject对象
                                            WXWebpageObject webpage = new WXWebpageObject();
                                            webpage.webpageUrl = url;
                                            msg.title = name;
                                            msg.description = share_data;
                                            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                                            WXMediaMessage msg1 = new WXMediaMessage(webpage);
                                            msg1.title = name;
                                            msg1.description = share_data;
                                            msg1.thumbData = bmpToByteArray(thumbBmp, true);
                                            // 构造一个Req
                                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                                            req.transaction = buildTransaction("webpage");
                                            req.message = msg1;
                                            req.scene = flag;
                                            // 调用api接口发送数据到微信
                                            api.sendReq(req);
                                        } else {
                                            // Otherwise the story page url is sent as a video
                                            // object, carrying the default title and Summary built
                                            // in onCreate.
                                            WXVideoObject video = new WXVideoObject();
                                            video.videoUrl = url;
                                            WXMediaMessage msg1 = new WXMediaMessage(video);
                                            msg1.title = title;
                                            msg1.description = Summary;
                                            msg1.thumbData = bmpToByteArray(thumbBmp, true);
                                            // 构造一个Req
                                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                                            req.transaction = buildTransaction("video");
                                            req.message = msg1;
                                            req.scene = flag;
                                            // 调用api接口发送数据到微信
                                            api.sendReq(req);
                                        }
                                    }
                                }
                            }
                        }.execute(pic);
                    }
                }
            }
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and, when needRecycle is true, recycles it, so
     * callers must not touch bmp afterwards. Any error from closing the in-memory stream is
     * ignored.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
        }
        return result;
    }
}
