/*
 * Shows the diamond balance passed in the intent and a fixed list of recharge packages; tapping a
 * package opens the recharge dialog for it. onCreate calls initview, which injects views, sets up
 * the action bar and attaches a DiamondAdapter over five DiamondPrice entries. Each bound row's
 * click listener captures that row's entry and passes its price and count as strings to
 * RechargeDialog.
 */
package com.quasavex.wh.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quasavex.wh.R;
import com.quasavex.wh.fragment.ActionBarFragment;
import com.quasavex.wh.fragment.dialog.RechargeDialog;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.f1_wode_my_diamonds_act)
public class MyDiamondActivity extends BaseFragmentActivity {

    @ViewInject(R.id.wode_diamond_txv_sum)
    TextView tv_diamond_sum;

    @ViewInject(R.id.wode_diamond_crl_list)
    RecyclerView rvDiamond;

    /**
     * Injection must come first, since the balance text and list are null until ViewUtils.inject
     * runs.
     */
    private void initview() {
        ViewUtils.inject(this);

        mActionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        mActionBarFragment.setTitle(getString(R.string.my_diamonds_explain));
        mActionBarFragment.setDefaultLeftImage();

        // The balance comes from the "zuanshi" extra; a missing extra shows 0.
        int zhuanshi = getIntent().getIntExtra("zuanshi", 0);
        tv_diamond_sum.setText(String.valueOf(zhuanshi));

        rvDiamond.setLayoutManager(new LinearLayoutManager(this));
        rvDiamond.setHasFixedSize(true);

        // Packages keep a fixed ratio of 10 diamonds per price unit, e.g. 600 diamonds for 60.
        List<DiamondPrice> items = new ArrayList<>();
        items.add(new DiamondPrice(50, 5));
        items.add(new DiamondPrice(100, 10));
        items.add(new DiamondPrice(600, 60));
        items.add(new DiamondPrice(1000, 100));
        items.add(new DiamondPrice(3000, 300));
        rvDiamond.setAdapter(new DiamondAdapter(MyDiamondActivity.this, items));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initview();
    }


    public class DiamondAdapter extends RecyclerView.Adapter {
        private List<DiamondPrice> items = new ArrayList<>();
        private Context context;

        public class DiamondViewHolder extends RecyclerView.ViewHolder {
            public TextView numberTv;
            public TextView priceTv;
            public LinearLayout itemLayout;

            public DiamondViewHolder(View v) {
                super(v);
                numberTv = (TextView) v.findViewById(R.id.wode_my_diamond_item_tv_num);
                priceTv = (TextView) v.findViewById(R.id.wode_my_diamond_item_tv_price);
                itemLayout = (LinearLayout) v.findViewById(R.id.ll_diamond_item);
            }
        }

        public DiamondAdapter(Context context, List<DiamondPrice> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Called from onCreateViewHolder. It inflates against parent without attaching, so
         * RecyclerView adds the row itself.
         */
        public DiamondViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater cellInflater = LayoutInflater.from(context);

            View view = cellInflater.inflate(R.layout.f1_wode_my_diamond_item, parent, false);
            return new DiamondViewHolder(view);
        }

        /**
         * The row puts the count before the diamond name and the price after the currency unit.
         * Its click starts a recharge for product "zuanshi" with that row's amount and count.
         */
        public void bindItemViewHolder(DiamondViewHolder holder, int position) {
            final DiamondPrice diamondPrice = items.get(position);
            holder.numberTv.setText(diamondPrice.diamonds + getString(R.string.diamond_name));
            holder.priceTv.setText(getString(R.string.diamond_price_unit) + diamondPrice.price);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String price = String.valueOf(diamondPrice.price);
                    String diamonds = String.valueOf(diamondPrice.diamonds);
                    RechargeDialog.getInstance().setActivity(MyDiamondActivity.this)
                            .setProductId("zuanshi")
                            .setAmount(price).setDiamondCount(diamonds)
                            .show(false);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return (items != null) ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The cast holds because onCreateViewHolder only produces DiamondViewHolder.
            bindItemViewHolder((DiamondViewHolder) holder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemViewHolder(viewGroup, i);
        }
    }


    /**
     * Pairs a diamond count with its price, shown after the diamond_price_unit text.
     */
    public class DiamondPrice {
        public int diamonds;
        public int price;

        public DiamondPrice(int diamonds, int price) {
            this.diamonds = diamonds;
            this.price = price;
        }
    }


}
