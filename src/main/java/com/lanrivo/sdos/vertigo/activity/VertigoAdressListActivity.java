/*
 * Shows the user's delivery addresses in a pull-to-refresh list and runs the add, edit, delete and
 * set-default actions on them. Every server call goes through a DataLoader id: 1 loads the list, 2
 * deletes and 3 sets the default, the last two acting on the row index stored in position by the
 * dialog methods. The adapter shares addressList, so each change to it is followed by
 * notifyDataSetChanged. A save in a child edit screen and a successful delete or default call both
 * end in onRefresh, which clears and reloads the whole list. When opened with selflag, tapping a
 * row returns that address id instead.
 */
package com.lanrivo.sdos.vertigo.activity;

import app.adapter.AddressAdapter;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.image.AppUtils;
import app.model.AddressItem;
import app.model3.BaseResult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.pulldownlist.PullDownListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VertigoAdressListActivity extends BaseActivity implements
        PullDownListView.OnRefreshListener2, DataTask.DataListener {

    ListView listView = null;
    AddressAdapter adapter = null;
    /**
     * Shared with the adapter and only appended to or cleared, never replaced, so the adapter
     * keeps seeing the same list.
     */
    List addressList = new ArrayList();//收货地址列表数据
    private int page = 1;
    /**
     * A reply with fewer items than this turns load-more off.
     */
    private int rows = 100;
    private ConfirmDialog changeDefultAddressDialog;
    private ConfirmDialog showdeleteAddressDialog;
    /**
     * Index into addressList of the row a dialog was opened for; getData ids 2 and 3 read it, so
     * it must be set before those loaders start.
     */
    private int position;
    private PullDownListView mPullDownView;
    private boolean flag = false;  //是否从选择地址过来

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_sdos_vertigo_adressmanage);
        ((TextView) findViewById(R.id.textxzimg)).setText(R.string.vertigo_receiving_address);
        // True only when another screen opened this list to pick an address.
        flag = getIntent().getBooleanExtra("selflag", false);
    }

    @Override
    protected void initBaseData() {
        findViewById(R.id.textxzdz).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        mPullDownView = (PullDownListView) findViewById(R.id.flashListView);
        listView = (ListView) findViewById(R.id.listview);
        mPullDownView.setRefreshListioner(this);
        adapter = new AddressAdapter(this, addressList);
        listView.setAdapter(adapter);
        // Initial load; results arrive in onSuccess with id 1.
        new DataLoader(1, this).getData();
        if (flag) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    // The list view's row at position 1 maps to addressList index 0, hence the
                    // minus one.
                    intent.putExtra("addrId", ((AddressItem) addressList.get(position - 1)).getAddrId());
                    setResult(10001, intent);
                    finish();
                }
            });
        }

    }

    @Override
    public void onRefresh() {
        page = 1;
        // onSuccess appends, so the list is emptied first or the reload would duplicate every
        // address.
        addressList.clear();
        adapter.notifyDataSetChanged();
        new DataLoader(1, this).getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        new DataLoader(1, this).getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child returning 10001, such as the edit screen after a save, triggers a full reload.
        if (resultCode == 10001) {
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.textxzdz://新增收货地址
                intent.putExtra("addflag", true);
                intent.setClass(this, VertigoAddressEditActivity.class);
                // Uses request code 10001 so a successful save comes back to onActivityResult.
                startActivityForResult(intent, 10001);
                break;
            case R.id.title_back://后退
                finish();
                break;
        }
    }

    @Override
    public Object getData(int i) {
        if (i == 1) {
            return DataLogic.getInstance().getReceiptAddrList(token);
        } else if (i == 2) {
            return DataLogic.getInstance().deleteReceiptAddr(token, ((AddressItem) addressList.get(position)).getAddrId());
        } else {
            // Any id other than 1 and 2 reaches here; only 3 is used, from the set-default dialog.
            return DataLogic.getInstance().setDefaultReceiptAddr(token, ((AddressItem) addressList.get(position)).getAddrId());
        }

    }

    @Override
    public void onSuccess(int i, Object object) {
        if (i == 1) {
            ArrayList list = (ArrayList) object;
            for (AddressItem address : ((ArrayList<AddressItem>) list)) {
                addressList.add(address);
            }
            // Both indicators are stopped because this reply may answer either a pull-to-refresh
            // or a load-more.
            mPullDownView.onLoadMoreComplete();
            mPullDownView.onRefreshComplete();
            adapter.notifyDataSetChanged();
            // With rows at 100, a reply of 37 addresses disables load-more, while exactly 100
            // leaves it on.
            if (list.size() < rows) {
                mPullDownView.setMore(false);
            } else {
                mPullDownView.setMore(true);
            }
        } else {
            // Ids 2 and 3 both return a BaseResult, so one branch handles delete and set-default.
            BaseResult result = (BaseResult) object;
            if (result.getResult()) {
                AppUtils.showToast("操作成功");
                // Reloads from the server so the removed row or the new default is shown.
                onRefresh();
            } else {
                AppUtils.showToast("操作失败，请重试");
            }
        }

    }

    /**
     * Lets the anonymous dialog listeners reach the dialog currently stored on this activity.
     */
    static ConfirmDialog getChangeDefaultDialog(VertigoAdressListActivity activity) {
        return activity.changeDefultAddressDialog;
    }

    static ConfirmDialog getDeleteDialog(VertigoAdressListActivity activity) {
        return activity.showdeleteAddressDialog;
    }

    //设置默认收货地址
    public void showChangeDefaultDialog(int pos) {
        position = pos;
        // A new dialog is built on every call and replaces the stored one, so the listeners
        // dismiss the latest instance.
        changeDefultAddressDialog = new ConfirmDialog(this, R.style.dialog);
        changeDefultAddressDialog.setMessage(getString(R.string.vertigo_changedefaultdes));
        changeDefultAddressDialog.setNoOnclickListener(getResources().getString(R.string.cancel), new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                getChangeDefaultDialog(VertigoAdressListActivity.this).dismiss();
            }
        });
        changeDefultAddressDialog.setYesOnclickListener(getResources().getString(R.string.submit), new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                getChangeDefaultDialog(VertigoAdressListActivity.this).dismiss();
                // Dismisses before loading; the reply for id 3 arrives in onSuccess.
                new DataLoader(3, VertigoAdressListActivity.this).getData();
            }
        });
        changeDefultAddressDialog.show();
    }

    //删除地址
    public void showDeleteDialog(int pos) {
        position = pos;
        showdeleteAddressDialog = new ConfirmDialog(this, R.style.dialog);
        showdeleteAddressDialog.setMessage(getString(R.string.vertigo_deleteconfirm));
        showdeleteAddressDialog.setNoOnclickListener(getString(R.string.cancel), new ConfirmDialog.NegativeClickListener() {

            @Override
            public void onNegativeClick() {
                getDeleteDialog(VertigoAdressListActivity.this).dismiss();
            }
        });
        showdeleteAddressDialog.setYesOnclickListener(getString(R.string.submit), new ConfirmDialog.PositiveClickListener() {

            @Override
            public void onPositiveClick() {
                getDeleteDialog(VertigoAdressListActivity.this).dismiss();
                // Id 2 deletes the address at position, which showDeleteDialog set just above.
                new DataLoader(2, VertigoAdressListActivity.this).getData();
            }
        });
        showdeleteAddressDialog.show();
    }

    //编辑地址
    public void openEditAddress(int pos) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // No addflag is put, so the edit screen opens in edit mode with this item's data.
        bundle.putSerializable("info", (Serializable) addressList.get(pos));
        intent.putExtras(bundle);
        intent.setClass(this, VertigoAddressEditActivity.class);
        startActivityForResult(intent, 10001);
    }
}
