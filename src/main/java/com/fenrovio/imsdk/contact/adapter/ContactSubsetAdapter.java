/*
 * Shows contacts grouped into subsets as a two-level expandable list. ParentVO nodes are subset
 * headers and ChildVO nodes are contacts with an online flag. getItemType maps each node class to
 * the view type its provider declares, 1 for headers and 2 for contacts, and the base node adapter
 * sends binding and clicks to the matching provider. Tapping a header expands or collapses it;
 * tapping a contact passes the node to the OnChildClickedListener given at construction.
 */
package com.fenrovio.imsdk.contact.adapter;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.SubsetEntity;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

import java.util.List;
import java.util.Locale;

public class ContactSubsetAdapter extends BaseNodeAdapter {

    /**
     * Receiver of contact taps; when null, a contact tap gets only the base click handling.
     */
    public OnChildClickedListener listener;


    public ContactSubsetAdapter(OnChildClickedListener listener) {
        this.listener = listener;
        // Headers are a full-span provider, so in a grid layout they take the whole row width.
        addFullSpanNodeProvider(new ParentProvider());
        addNodeProvider(new ChildProvider());
    }

    /**
     * Static accessor used by ChildProvider, which only holds the adapter through its generic base
     * type.
     */
    public static OnChildClickedListener getListener(ContactSubsetAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public int getItemType(List<? extends BaseNode> list, int position) {
        BaseNode node = list.get(position);
        if (node instanceof ParentVO) {
            return 1;
        } else if (node instanceof ChildVO) {
            return 2;
        } else {
            // Any other node class gets -1, a type that neither provider declares.
            return -1;
        }
    }


    public static class ParentProvider extends BaseNodeProvider {

        @Override
        public int getItemViewType() {
            return 1;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_contact_subset;
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
            ParentVO parentVO = (ParentVO) baseNode;
            // The default subset shows the localized default title only when its own name is
            // empty; a named default subset keeps its name.
            baseViewHolder.setText(R.id.tv_title,
                    parentVO.getSubset().isDefaultSubset() && TextUtils.isEmpty(parentVO.getSubset().getUgName())
                            ? StringUtils.getString(R.string.contact_subset_default_name) : parentVO.getSubset().getUgName());
            // Reads online over total: 3 online out of 10 children shows 3/10. The total is the
            // child list size, so the header needs a non-null child list when it binds.
            baseViewHolder.setText(R.id.tv_count, parentVO.getSubset().getOnlineCount() + "/" + baseNode.getChildNode().size());
            baseViewHolder.setBackgroundResource(R.id.iv_arrow, parentVO.isExpanded() ? R.drawable.ic_contact_subset_arrow_expand
                    : R.drawable.ic_contact_subset_arrow_collapse);
        }

        @Override
        public void onClick(BaseViewHolder baseViewHolder, View view, BaseNode node, int position) {
            super.onClick(baseViewHolder, view, node, position);
            // Toggles this header without animation and notifies the list, which rebinds the
            // header and flips its arrow icon.
            getAdapter().expandOrCollapse(position, false, true, null);
        }
    }

    public static class ChildProvider extends BaseNodeProvider {

        @Override
        public int getItemViewType() {
            return 2;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_contact;
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
            ChildVO childVO = (ChildVO) baseNode;
            // Contact rows reuse the plain contact layout, whose letter header is always hidden
            // here.
            baseViewHolder.setGone(R.id.tv_key, true);
            baseViewHolder.setGone(R.id.iv_online, !ChildVO.isOnline(childVO));
            // 名字显示备注 没有就显示昵称
            baseViewHolder.setText(R.id.tv_contact_item_name, childVO.getContact().getNickNameOrRemark());
            CircleImageView imageView = baseViewHolder.findView(R.id.contact_item_avatar);
            if (childVO.getContact().isStatusDisabled()) {
                imageView.setImageResource(R.drawable.ic_contact_disabled);
            } else {
                ImageLoader.getInstance().load(childVO.getContact().getAvatar()).placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar).dontAnimate(true).into(imageView);
            }

            // Unlike the flat adapters, this reads the language type on every bind, so a change
            // shows on the next rebind.
            int language = MultiLanguageUtil.getInstance().getLanguageType();
            String roleName = null;
            if (language == 1 || language == 2) {
                roleName = childVO.getContact().getRoleName();
            } else if (language == 0){
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    roleName = childVO.getContact().getRoleName();
                }else {
                    roleName = childVO.getContact().getRoleNameEn();
                }
            }else {
                roleName = childVO.getContact().getRoleNameEn();
            }

            if(!TextUtils.isEmpty(roleName)){
                baseViewHolder.setVisible(R.id.tv_role_name, true);
                baseViewHolder.setText(R.id.tv_role_name, roleName);
            }else{
                baseViewHolder.setVisible(R.id.tv_role_name, false);
            }
        }

        @Override
        public void onClick(BaseViewHolder baseViewHolder, View view, BaseNode node, int position) {
            super.onClick(baseViewHolder, view, node, position);
            // The contact is passed on only when the owning adapter is a ContactSubsetAdapter with
            // a listener set.
            if (getAdapter()!=null&&getAdapter() instanceof ContactSubsetAdapter && getListener((ContactSubsetAdapter) getAdapter()) != null) {
                getListener((ContactSubsetAdapter) getAdapter()).onChildClicked((ChildVO) node);
            }
        }
    }

    public interface OnChildClickedListener {
        void onChildClicked(ChildVO childVO);
    }

    public static class ParentVO extends BaseExpandNode {

        /**
         * Returned as the child nodes; stays null after the one-argument constructor until
         * setChildNode supplies a list.
         */
        public List children;
        public SubsetEntity subset;

        public ParentVO(SubsetEntity subset) {
            this.subset = subset;
        }

        public ParentVO(SubsetEntity subset, List children) {
            this.children = children;
            // Headers built with children start collapsed.
            this.setExpanded(false);
            this.subset = subset;
        }

        @Override
        public List getChildNode() {
            return children;
        }

        public void setChildNode(List children) {
            this.children = children;
        }

        public SubsetEntity getSubset() {
            return subset;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ParentVO parentVO = (ParentVO) o;
            // Equality and hash use only the subset, so two headers for the same subset match
            // whatever their children or expand state.
            return Objects.equals(subset, parentVO.subset);
        }

        @Override
        public int hashCode() {
            return Objects.hash(subset);
        }
    }

    public static class ChildVO extends BaseNode {
        public ContactEntity contact;
        public boolean online;

        public ChildVO(ContactEntity contact, boolean online) {
            this.contact = contact;
            this.online = online;
        }

        public static boolean isOnline(ChildVO childVO) {
            return childVO.online;
        }

        @Override
        public List<BaseNode> getChildNode() {
            // Null children make every contact a leaf that cannot expand.
            return null;
        }

        public ContactEntity getContact() {
            return contact;
        }

        /**
         * Only the row's online icon follows this flag; the header count comes from the subset's
         * own online count.
         */
        public void setOnline(boolean online) {
            this.online = online;
        }

    }
}
