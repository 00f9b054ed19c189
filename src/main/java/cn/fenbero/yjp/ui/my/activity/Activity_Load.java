/*
 * Shows the files found in one folder on external storage as the download-records screen and lets
 * the user delete a chosen set. loadData rebuilds the shared data list from that folder, newest
 * file first, and the adapter displays it. The title-bar button toggles an edit mode in which
 * every item shows a select box, and the select-all and delete buttons act through MaterialUtil on
 * that same list. After deleting, the screen re-reads the folder instead of removing rows, so the
 * list matches the disk after each delete.
 */
package cn.fenbero.yjp.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.ui.my.adapter.DownLoadAdapter;
import cn.fenbero.yjp.ui.my.model.DownLoad;
import cn.fenbero.yjp.ui.my.util.MaterialUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

//下载记录：Activity_Material_Detail 下载到本地的资料文件
public class Activity_Load extends BaseActivity implements View.OnClickListener {
    private TextView _barTvRight;
    private RecyclerView rcView;
    private LinearLayout llNodata;
    private LinearLayout llBottom;
    private TextView tvSelectAll;
    private TextView tvDelete;
    /**
     * The list handed to DownLoadAdapter at construction; loadData clears and refills it in place
     * and never reassigns it.
     */
    private List<DownLoad.DataBean> data = new ArrayList<>();
    private DownLoadAdapter adapter;
    /**
     * Edit-mode flag; loadData copies it into each new item's visible field.
     */
    private boolean isEdit = false;

    /**
     * Starts the screen with no extras; the activity reads none.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, Activity_Load.class);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_load;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        setTitleText("下载记录");
        _barTvRight = findViewById(R.id._barTvRight);
        _barTvRight.setText("编辑");
        _barTvRight.setVisibility(View.VISIBLE);
        _barTvRight.setOnClickListener(this::onClick);
        rcView = findViewById(R.id.rcView);
        llNodata = findViewById(R.id.llNodata);
        llBottom = findViewById(R.id.llBottom);
        tvSelectAll = findViewById(R.id.tvSelectAll);
        tvSelectAll.setOnClickListener(this::onClick);
        tvDelete = findViewById(R.id.tvDelete);
        tvDelete.setOnClickListener(this::onClick);

        adapter = new DownLoadAdapter(data);
        rcView.setLayoutManager(new LinearLayoutManager(getContext()));
        rcView.setAdapter(adapter);
        // 编辑状态下点击选择框切换选中
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the select box count, and position is used directly as an index
                // into data.
                if (view.getId() == R.id.ivSelect) {
                    data.get(position).setSelect(!data.get(position).isSelect());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._barTvRight:
                // Toggles edit mode, then updates the label, the bottom bar and every item's box
                // visibility before redrawing.
                isEdit = !isEdit;
                _barTvRight.setText(isEdit ? "完成" : "编辑");
                llBottom.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                // Leaving edit mode calls selectAll with true, the same flag tvSelectAll passes
                // when everything is selected, so no selection is carried into the next edit
                // session.
                if (!isEdit) {
                    MaterialUtil.selectAll(data, true);
                }
                MaterialUtil.setVisibility(data, isEdit);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tvSelectAll:
                // selectAll sets every item to the opposite of the flag: all selected -> clear, else select all
                MaterialUtil.selectAll(data, MaterialUtil.isSelectAll(data));
                adapter.notifyDataSetChanged();
                break;
            case R.id.tvDelete:
                // With nothing selected, a hint is shown and nothing is deleted.
                if (!MaterialUtil.hasSelectedGoods(data)) {
                    Toast.makeText(getContext(), "请选择要删除的文件", Toast.LENGTH_SHORT).show();
                    break;
                }
                // getSelectGoodsIds yields file paths here; each file is deleted by its absolute
                // path, and a failed delete is ignored, so that file just reappears when loadData
                // re-reads the folder.
                for (String path : MaterialUtil.getSelectGoodsIds(data)) {
                    new File(path).delete();
                }
                // Edit mode stays on after the reload, since the new items copy isEdit into
                // visible.
                loadData();
                break;
            default:
                break;
        }
    }

    // 读取下载目录中的文件，最新的在前
    private void loadData() {
        data.clear();
        // Always the scorers/material folder under the external storage root; this screen reads no
        // other location.
        File dir = new File(Environment.getExternalStorageDirectory(), "scorers/material");
        // listFiles returns null when the folder does not exist or cannot be read, which leaves
        // data empty and shows the no-data view.
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // The arguments are swapped so that a larger lastModified sorts first: a file
                    // stamped 2000 comes before one stamped 1000.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // Sub-folders are skipped; only plain files become rows.
                if (!file.isFile()) {
                    continue;
                }
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                DownLoad.DataBean bean = new DownLoad.DataBean();
                bean.setTitle(name);
                bean.setPath(file.getAbsolutePath());
                // Takes the text after the last dot, lower-cased with a fixed locale: "Plan.PDF"
                // gives "pdf", "notes" gives "", and "archive.tar.gz" gives "gz".
                bean.setFileType(dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "");
                // New items start unselected, because select is left at its false default.
                bean.setVisible(isEdit);
                data.add(bean);
            }
        }
        // Redraws first, then chooses between the list and the empty view by size; this needs the
        // views and adapter from initView to exist already.
        adapter.notifyDataSetChanged();
        if (data.size() > 0) {
            rcView.setVisibility(View.VISIBLE);
            llNodata.setVisibility(View.GONE);
        } else {
            rcView.setVisibility(View.GONE);
            llNodata.setVisibility(View.VISIBLE);
        }
    }
}
