package net.garrimex.ui.adapter.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import net.garrimex.core.ui.adapter.CommonAdapter;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.data.model.widget.AttachmentUploadModel;
import net.garrimex.ui.preview.PreviewActivity;
import net.garrimex.ui.preview.data.PreviewInfo;
import net.garrimex.utils.AppInfoUtil;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;
import net.garrimex.utils.UploadFileHelper;

import okhttp3.Call;

public class BottomAttachmentAdapter extends CommonAdapter<AttachmentUploadModel> {

    public BottomAttachmentAdapter(Context context) {
        super(context);
    }

    @Override
    protected int itemLayoutId() {
        return ResResolver.getLayoutId("garrimex_layout_attachment_item");
    }

    @Override
    protected void convert(ViewHolder holder, final AttachmentUploadModel model, final int position) {
        final String filePath = model.getFilePath();
        final String attachmentName = model.getFileName();

        TextView tv = (TextView) holder.getView(ResResolver.getViewId("garrimex_tv_attachment"));

        View ivUploading = holder.getView(ResResolver.getViewId("garrimex_iv_uploading"));
        ImageView ivUploadRetry = (ImageView) holder.getView(ResResolver.getViewId("garrimex_iv_upload_retry"));
        ImageView ivClose = (ImageView) holder.getView(ResResolver.getViewId("garrimex_iv_close"));

        Styles.reRenderTextView(tv, attachmentName);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewActivity.startAct(mContext, PreviewInfo.get(filePath, attachmentName));
            }
        });

        // 状态: 1 上传中, 2 上传成功, 3 上传失败
        ivUploading.setVisibility(model.getStatus() == 1 ? View.VISIBLE : View.GONE);

        ivUploadRetry.setVisibility(model.getStatus() == 3 ? View.VISIBLE : View.GONE);
        ivUploadRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the click does nothing and the item keeps showing the retry
                // icon.
                if (AppInfoUtil.validateNetwork(mContext)) {
                    // 重新上传附件: the finished call is dropped so the rebind starts a new upload;
                    // the whole list is refreshed, as this row's bind-time position may be stale.
                    model.setCall(null);
                    model.setStatus(1);
                    BottomAttachmentAdapter.this.notifyDataSetChanged();
                }
            }
        });

        Styles.reRenderImageView(ivClose, "garrimex_svg_ic_close", true);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除正在上传的附件任务
                Call call = model.getCall();
                if (call != null) {
                    if (!call.isCanceled()) {
                        call.cancel();
                    }
                }
                // Removal uses the position captured at bind time, not the holder's current
                // position.
                BottomAttachmentAdapter.this.remove(position);
            }
        });

        // Uploading starts when an item with status 1 and no call yet is bound, so a rebind while
        // still uploading starts no second upload; the retry button clears the call, sets status 1
        // and rebinds.
        if (!TextUtils.isEmpty(filePath) && model.getStatus() == 1 && model.getCall() == null) {
            Call call = UploadFileHelper.getInstance().setOnUploadFileListener(new UploadFileHelper.OnUploadFileListener() {
                @Override
                public void onFileUploaded(String url) {
                    // An empty or null URL counts as a failed upload (status 3), which shows the
                    // retry icon.
                    if (!TextUtils.isEmpty(url)) {
                        model.setStatus(2);
                        model.setFileUrl(url);
                    } else {
                        model.setStatus(3);
                    }

                    // The position from bind time is stale once an earlier item is removed, so the
                    // whole list is refreshed to show this item's status wherever it now sits.
                    BottomAttachmentAdapter.this.notifyDataSetChanged();
                }
            }).performUpload(new File(filePath));
            // The call is kept on the model so that the close button can cancel an upload that is
            // still running.
            model.setCall(call);
        }
    }

}
