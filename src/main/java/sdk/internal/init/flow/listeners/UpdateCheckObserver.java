/*
 * Handles the version-check response. A nonzero is_update shows an update dialog, and unless the
 * value is 2, init success is reported through SmHandler's shared callback.
 */
package sdk.internal.init.flow.listeners;

import android.util.Log;

import com.galderel.kkw.sdk.bean.cp.callback.SmInitResult;
import com.galderel.kkw.sdk.bean.entity.VersionUpdateEntity;
import com.galderel.kkw.sdk.comm.SmHandler;
import com.galderel.kkw.sdk.init.InitHandler;
import com.galderel.kkw.sdk.network.beans.BaseResponse;
import com.galderel.kkw.sdk.network.observer.BaseObserver;
import com.galderel.kkw.sdk.view.UpdateDialog;

/**
 * 版本检查：有新版本弹更新框；除强制更新外都回调初始化成功（检查失败也不影响初始化）
 */
public class UpdateCheckObserver extends BaseObserver<BaseResponse<VersionUpdateEntity>> {
    private final InitHandler handler;

    public UpdateCheckObserver(InitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(BaseResponse<VersionUpdateEntity> response) {
        VersionUpdateEntity update = response.data;
        // No payload counts as 0, so no dialog is shown and init proceeds.
        int isUpdate = update == null ? 0 : update.getIs_update();
        if (isUpdate != 0) {
            // The value 2 is passed as the dialog's forced flag.
            new UpdateDialog(handler.activity, update.getDownload_url(), isUpdate == 2, update.getContent(), update.getVersion()).show();
        }
        // With 2, success is withheld, so init stays pending while the forced dialog is up; with
        // 1, the dialog shows and success is reported at once.
        if (isUpdate != 2) {
            SmHandler.sCallback.onSuccess(10, new SmInitResult());
        }
    }

    @Override
    public void onFailure(Throwable e) {
        Log.e("====", "checkVersionUpdate onFailure：" + e.getMessage());
        // A failed check still reports init success.
        SmHandler.sCallback.onSuccess(10, new SmInitResult());
    }
}
