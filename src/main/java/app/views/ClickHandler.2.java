package app.views;

public final class ClickHandler implements View.OnClickListener {

    public final int type;
    public final KeyEvent.Callback target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        KeyEvent.Callback obj = this.target;
        // Any type outside 0 to 7 falls to default, which casts the target to ZipActivity.
        switch (this.type) {
            case 0:
                ErrorBannerView bannerView = (ErrorBannerView) obj;
                bannerView.onClose.invoke();
                return;
        }
    }
}
