/*
 * A list adapter for the role list, backed by a list that may be null, which counts as empty.
 * getView reuses a row only when its tag holds a ViewHolder; otherwise it inflates a new row and
 * stores a holder in its tag. Each row shows a role's server name, role name and level, and a
 * missing role leaves all three texts null.
 */
package com.bralazo.global.jielan2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralazo.common.utils.UiUtils;
import com.bralazo.sdk.global.bean.Role;
import com.bralazo.sdk.global.ui.JieLan2.R;

import java.util.List;

/** 注销账号角色列表适配器 */
class DeleteRolesListAdapter extends BaseAdapter {

  /**
   * Stored as passed, with no copy; null gives a count of 0.
   */
  private List<Role> mRoles;

  /**
   * Created on first getView from the parent's context and reused for every later row.
   */
  private LayoutInflater mInflater;

  public void setRoles(List<Role> roles) {
    this.mRoles = roles;

    // Makes the attached ListView redraw its rows with the new list.
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mRoles != null ? mRoles.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return getRoleAt(position);
  }

  public Role getRoleAt(int position) {
    // A null list or an out-of-range position returns null instead of throwing; for example,
    // position 3 in a list of 3 gives null.
    if (mRoles != null && position >= 0 && position < mRoles.size()) {
      return mRoles.get(position);
    }

    return null;
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids are stable only while the list is unchanged.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (mInflater == null) {
      mInflater = LayoutInflater.from(parent.getContext());
    }

    View rootView = convertView;

    Object tag = convertView != null ? convertView.getTag() : null;

    ViewHolder holder = null;

    // A recycled view is reused only when its tag is a ViewHolder; any other tag or a null
    // convertView leads to a fresh inflation.
    if (tag instanceof ViewHolder) {
      holder = (ViewHolder) tag;
    }

    if (holder == null) {
      rootView = mInflater
          .inflate(R.layout.lmd_jielan2_delete_account_role_list_item, parent, false);

      holder = new ViewHolder();

      holder.serverName = rootView.findViewById(R.id.lmd_jielan2_deleteAccountRoleListItem_serverNameTV);

      holder.roleName = rootView.findViewById(R.id.lmd_jielan2_deleteAccountRoleListItem_roleNameTV);

      holder.roleLevel = rootView.findViewById(R.id.lmd_jielan2_deleteAccountRoleListItem_roleLevelTV);

      rootView.setTag(holder);
    }

    Role roleData = getRoleAt(position);

    // A missing role gives -1, and any negative level shows as null text; a level of 0 shows as
    // "0".
    final long roleLevel = roleData != null ? roleData.getRoleLevel() : -1;

    UiUtils.setText(holder.roleName, roleData != null ? roleData.getRoleName() : null);

    UiUtils.setText(holder.roleLevel, roleLevel >= 0 ? "" + roleLevel : null);

    UiUtils.setText(holder.serverName, roleData != null ? roleData.getServerName() : null);

    return rootView;
  }

  private static class ViewHolder {

    /** 服务器名字 */
    TextView serverName;
    /** 角色名字 */
    TextView roleName;
    /** 角色等级 */
    TextView roleLevel;

  }

}
