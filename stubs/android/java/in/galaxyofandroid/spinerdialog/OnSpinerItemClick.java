// Stand-in for in.galaxyofandroid.spinerdialog.OnSpinerItemClick (the SpinnerDialog library, served by
// no package registry): called with the chosen item and its index in the list given to SpinnerDialog.
package in.galaxyofandroid.spinerdialog;

public interface OnSpinerItemClick {
    void onClick(String item, int position);
}
