/*
 * Shows how data is attached to a per-activity CpNode and later read back when a tracking event
 * fires. The activity exposes its own CpNode through getNode and stores the scene entry id from
 * its launch intent. It also adds a view-less fragment that writes channel and rule data through
 * CpNode.from on its host activity. A click handler in the adapter looks the node up again from
 * the clicked view's context and copies those values into a CpProperty passed to CpEvent.trig.
 */
package com.ralvevo.jalsalia.commons.logger;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

public class NodeActivityDemo extends FragmentActivity implements INode {
    /**
     * One node per activity instance; as onCreate and the fragment show, its keys may be resource
     * ids or strings.
     */
    private CpNode node = new CpNode();

    public static class NodeFragmentDemo extends Fragment {
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            CpNode.from(getActivity()).put("page_channel", new CpNode().put("code", "nbshouye").put("brand_rank", 9));
            // Nested nodes form a path that the click handler walks with optNode("mapi_data") and
            // then optNode("autotab").
            CpNode.from(getActivity()).put("mapi_data", new CpNode().put("autotab", new CpNode().put("rule_id", "1234")));
            new NodePresenterDemo(getActivity());
            RecyclerView recyclerView = new RecyclerView(getActivity());
            recyclerView.setAdapter(new NodeAdapterDemo());
        }
    }

    private static class NodePresenterDemo {
        Context context;
        CpNode node2 = new CpNode();

        public NodePresenterDemo(Context context) {
            this.context = context;
        }

        public Object onConnection() {
            CpNode update = CpNode.from(this.context).update("ruleId", "5678");
            this.node2.put("code", "meizhuang").put("brand_rank", 7);
            update.put("page_channel", this.node2);
            return null;
        }
    }

    private static class NodeAdapterDemo extends RecyclerView.Adapter {
        NodeAdapterDemo() {
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            new View(parent.getContext()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    CpNode from = CpNode.from(view2.getContext());
                    CpProperty cpProperty = new CpProperty();
                    // Reads back the value the activity's onCreate stored, so both sides must use
                    // the same R.id.node_scene_entry_id key.
                    cpProperty.put("scene_entry_id", LogUtils.valueOf((String) from.opt(R.id.node_scene_entry_id)));
                    cpProperty.put("rule_id", LogUtils.valueOf((String) from.optNode("mapi_data").optNode("autotab").opt("rule_id")));
                    // search looks rule_id up by key alone, instead of naming the
                    // mapi_data/autotab path as the line above does.
                    cpProperty.put("rule_id", LogUtils.valueOf((String) from.search("rule_id")));
                    CpEvent.trig("abcdefg", cpProperty);
                }
            });
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 0;
        }
    }

    @Override
    public CpNode getNode() {
        return this.node;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // Added with a tag and no container id, so the fragment places no view and is used only
        // for its lifecycle callbacks.
        beginTransaction.add(new NodeFragmentDemo(), "node_fragment");
        // The transaction is carried out later, not inside this call; commitAllowingStateLoss does
        // not throw if the activity state was already saved.
        beginTransaction.commitAllowingStateLoss();
        // getStringExtra returns null when the intent lacks the extra, so the stored value may be
        // null.
        this.node.put(R.id.node_scene_entry_id, getIntent().getStringExtra("scene_entry_id"));
    }
}
