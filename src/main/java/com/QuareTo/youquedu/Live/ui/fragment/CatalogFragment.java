/*
 * Lists the lessons of one course from a GetVideoDetailModel passed in through fragment arguments,
 * in a RecyclerView with a header and a footer view. Before showing them it numbers the lessons
 * from 1, counts them by course type for the header, and marks the first lesson as playing. A tap
 * marks only the tapped lesson as playing and posts that CatalogModel on the default EventBus for
 * any subscriber.
 */
package com.QuareTo.youquedu.Live.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuareTo.youquedu.Live.adapter.CatalogQuickAdapter;
import com.QuareTo.youquedu.Live.model.CatalogModel;
import com.QuareTo.youquedu.Live.model.GetVideoDetailModel;
import com.QuareTo.youquedu.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CatalogFragment extends Fragment {
    private GetVideoDetailModel getVideoDetailModel;


    /**
     * The framework re-creates fragments through this no-argument constructor, so the model
     * travels through arguments instead.
     */
    @SuppressLint("ValidFragment")
    public CatalogFragment() {

    }

    /**
     * The model is stored in the arguments bundle under "model", which onCreate reads back, so it
     * survives re-creation.
     */
    public static CatalogFragment newInstance(GetVideoDetailModel getVideoDetailModel) {
        CatalogFragment fragment = new CatalogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", getVideoDetailModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment came from newInstance.
        getVideoDetailModel = (GetVideoDetailModel) getArguments().getSerializable("model");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        CatalogQuickAdapter catalogQuickAdapter = new CatalogQuickAdapter(getContext(), R.layout.item_catalog);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        catalogQuickAdapter.openLoadAnimation();
        recyclerView.setAdapter(catalogQuickAdapter);
        // Numbering is 1-based through the pre-increment: three lessons get turns 1, 2 and 3, and
        // a null list is skipped.
        List<CatalogModel> catalogModelList = getVideoDetailModel.getChild();
        int i = 0;
        if (catalogModelList != null) {
            for (CatalogModel catalogModel : catalogModelList) {
                catalogModel.setTurn(++i);
            }
        }
        catalogQuickAdapter.setNewData(catalogModelList);
        View headview = LayoutInflater.from(getContext()).inflate(R.layout.head_catalog_layout, null);
        View endview = LayoutInflater.from(getContext()).inflate(R.layout.end_catalog_layout, null);
        catalogQuickAdapter.setHeaderView(headview);
        catalogQuickAdapter.setFooterView(endview);
        TextView tv_teach_num_live = headview.findViewById(R.id.tv_teach_num_live);
        TextView tv_teach_num_mod = headview.findViewById(R.id.tv_teach_num_mod);
        int liveNum = 0, modNum = 0;
        // Coursetype 1 counts as live and any other value as the second count; for types [1, 2, 1]
        // the header shows (2) and (1).
        if (getVideoDetailModel.getChild() != null) {
            for (CatalogModel catalogModel : getVideoDetailModel.getChild()) {
                if (catalogModel.getCoursetype() == 1) {
                    liveNum++;
                } else {
                    modNum++;
                }
            }
        }
        tv_teach_num_live.setText("(" + liveNum + ")");
        tv_teach_num_mod.setText("(" + modNum + ")");
        // Setting the flag on every item leaves only the tapped one playing; the item is posted
        // before the list is redrawn.
        catalogQuickAdapter.setOnItemClickListener((adapter, view1, position) -> {
            List<CatalogModel> data = catalogQuickAdapter.getData();
            for (int j = 0; j < data.size(); j++) {
                if (position == j) {
                    data.get(j).setPlaying(true);
                } else {
                    data.get(j).setPlaying(false);
                }
            }
            EventBus.getDefault().post(catalogQuickAdapter.getItem(position));
            catalogQuickAdapter.notifyDataSetChanged();
        });
        // Without a tap the first lesson starts as playing, and an empty or null list leaves
        // nothing marked.
        List<CatalogModel> catalogModels = catalogQuickAdapter.getData();
        if (catalogModels != null && catalogModels.size() > 0) {
            for (int x = 0; x < catalogModels.size(); x++) {
                if (x == 0) {
                    catalogModels.get(x).setPlaying(true);
                } else {
                    catalogModels.get(x).setPlaying(false);
                }
            }
        }
        catalogQuickAdapter.notifyDataSetChanged();
    }
}
