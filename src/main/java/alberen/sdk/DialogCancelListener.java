/*
 * Dismisses the loading dialog of the YoutubeLoader's DisplayAds when the dialog it listens to is
 * cancelled.
 */
package alberen.sdk;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final DisplayAds.YoutubeLoader host;

    DialogCancelListener(DisplayAds.YoutubeLoader host) {
        this.host = host;
    }

    public void onCancel(DialogInterface dialog) {
        this.host.displayAds.loadingDialog.dismiss();
    }
}
