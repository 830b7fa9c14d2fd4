/*
 * Shows one course's details and its teacher's profile from a GetVideoDetailModel passed through
 * fragment arguments. Plain fields go into TextViews, and the teacher's HTML introduction is
 * rewritten by getNewContent so every image scales to the width. That HTML is loaded into a
 * WebView with JavaScript on and link clicks kept inside the view.
 */
package com.QuareTo.youquedu.Live.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuareTo.youquedu.Live.model.GetVideoDetailModel;
import com.QuareTo.youquedu.Live.model.InfoModel;
import com.QuareTo.youquedu.Live.model.MasterModel;
import com.QuareTo.youquedu.R;
import com.QuareTo.youquedu.util.GlideUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailFragment extends Fragment {
    private GetVideoDetailModel getVideoDetailModel;


    /**
     * The framework needs this no-argument constructor to re-create the fragment; data comes only
     * from arguments.
     */
    @SuppressLint("ValidFragment")
    public DetailFragment() {

    }

    /**
     * Puts the model in the arguments bundle under "model" so onCreate can read it back after
     * re-creation.
     */
    public static DetailFragment newInstance(GetVideoDetailModel getVideoDetailModel) {
        DetailFragment fragment = new DetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", getVideoDetailModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getVideoDetailModel = (GetVideoDetailModel) getArguments().getSerializable("model");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        InfoModel infoModel = getVideoDetailModel.getInfo();
        TextView tv_count = view.findViewById(R.id.tv_count);
        // TextUtils.isEmpty covers both null and "", so a missing learner count shows as "0",
        // while the sign-up count is added as it is.
        tv_count.setText("正在学习:" + (TextUtils.isEmpty(infoModel.getCoursenum()) ? "0" : infoModel.getCoursenum()) + "人 累计报名:" + infoModel.getPeople() + "人");
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(infoModel.getCoursename());
        TextView tv_fee_desc = view.findViewById(R.id.tv_fee_desc);
        tv_fee_desc.setText(infoModel.getFreestatus());
        TextView tv_time = view.findViewById(R.id.tv_time);
        tv_time.setText(infoModel.getCreateTime());
        MasterModel masterModel = getVideoDetailModel.getMaster();
        ImageView iv_head = view.findViewById(R.id.iv_head);
        GlideUtil.showHead(masterModel.getImg(), iv_head, 0);
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(masterModel.getGoodat());
        TextView tv_course_num = view.findViewById(R.id.tv_course_num);
        tv_course_num.setText("课程数 " + masterModel.getCoursecount());
        TextView tv_labe = view.findViewById(R.id.tv_labe);
        tv_labe.setText(masterModel.getLabe());
        WebView wv_desc = view.findViewById(R.id.wv_desc);
        initWebView(wv_desc);
        // The MIME string carries the charset, and the null encoding argument means the data is
        // not base64.
        wv_desc.loadData(getNewContent(masterModel.getIntroduction()), "text/html; charset=UTF-8", null);
    }

    private void initWebView(WebView wb) {
        // 支持javascript
        wb.getSettings().setJavaScriptEnabled(true);
        // Returning true after loadUrl keeps clicked links inside this WebView instead of handing
        // them to another app.
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        wb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });
    }

    /**
     * Parses the HTML with Jsoup and sets width="100%" and height="auto" on every img, so <img
     * src=a width=800> is drawn at the view's width with its ratio kept. It returns the whole
     * rewritten document, and on any exception it returns the input unchanged.
     */
    public static String getNewContent(String htmltext) {
        try {
            Document doc = Jsoup.parse(htmltext);
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                // element 即dom中的图片标签
                element.attr("width", "100%").attr("height", "auto");
            }

            return doc.toString();
        } catch (Exception e) {
            return htmltext;
        }
    }
}
