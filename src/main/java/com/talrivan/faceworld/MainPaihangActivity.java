/*
 * Shows a ranking screen that switches between two fragments in fl_paihang: FragmentZhuBang with
 * the label table when viewType is 0, and FragmentFenLei with conditionField when it is 1. It
 * opens in view 1, and each tap on right_ll flips viewType and calls getSysLebel, which fetches
 * the label list for the current user. Only a reply with state "0" rebuilds tab_zhubangLebel and
 * calls getFragmentType. The fragment and the right_text caption therefore change only after a
 * successful fetch.
 */
package com.talrivan.faceworld;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.faceworld.fragment.FragmentFenLei;
import com.talrivan.faceworld.fragment.FragmentZhuBang;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.DES;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页排行榜
 *
 */
public class MainPaihangActivity extends BaseActivity {

    private Context context;


    private int viewType;//0为主榜，1为分类
    /**
     * Two rows indexed by label position: row 0 holds ids as strings, row 1 the names, so
     * [{id:3,labelName:"A"}] becomes {{"3"},{"A"}}.
     */
    private String[][] tab_zhubangLebel;
    private String conditionField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paihang);
        initMyview();

        right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field changes at once, while the screen changes only when the fetch below
                // succeeds.
                viewType = viewType == 0 ? 1 : 0;
                getSysLebel(viewType);
            }
        });
    }

    private void initMyview() {
        context = this;
        // Starts on the category view; right_text is looked up before the reply can reach
        // getFragmentType.
        viewType = 1;
        right_ll = (LinearLayout) findViewById(R.id.right_ll);
        right_text = (TextView) findViewById(R.id.right_text);
        getSysLebel(viewType);
    }

    /**
     * replace discards whichever fragment sat in fl_paihang; values other than 0 and 1 change
     * nothing.
     */
    private void getFragmentType(int viewType, String[][] tab_zhubangLebel) {
        if (viewType == 0) {
            right_text.setText("主题");
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.replace(R.id.fl_paihang, FragmentZhuBang.newInstance(tab_zhubangLebel, viewType));
            ft.commit();

        } else if (viewType == 1) {
            right_text.setText("分类");
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.replace(R.id.fl_paihang, FragmentFenLei.newInstance(conditionField, viewType));
            ft.commit();

        }
    }

    /**
     * The parameter shadows the field, and the callback uses the value passed at call time, so a
     * later toggle doesn't change which fragment this reply builds.
     */
    public void getSysLebel(final int viewType) {
        AjaxParams params = new AjaxParams();
        JSONObject jo = new JSONObject();
        try {
            // Reads the user id from the user that the login flow stored in App.
            jo.put("userId", App.getInstance().getUserInfo().getUserId());
            params.put("data", DES.encode(jo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Api api = new Api(context, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(context, "获取数据失败！", Toast.LENGTH_LONG).show();
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                try {
                    JSONObject jo = new JSONObject(t.toString());
                    String state = jo.getString("state");
                    if ("0".equals(state)) {
                        JSONArray jsonArray = jo.getJSONArray("data");
                        // Sized from the reply, so an empty data array yields two zero-length rows
                        // and the fragment is still built.
                        tab_zhubangLebel = new String[2][jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            tab_zhubangLebel[0][i] = jsonObject.getInt("id") + "";
                            tab_zhubangLebel[1][i] = jsonObject.getString("labelName");
                        }
                        getFragmentType(viewType, tab_zhubangLebel);
                    } else {
                        // Any state other than "0" only shows a toast; a malformed reply is
                        // printed and leaves the screen unchanged.
                        Toast.makeText(context, "用户信息错误！", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        api.getSysLebelPaiHang(params);
    }

}
