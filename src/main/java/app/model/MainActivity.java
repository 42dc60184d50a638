/*
 * Builds a vertical layout with a status TextView above the list screen, then creates MainModel
 * with itself as listener and starts its jobs in a fixed order. Each listener callback turns a
 * stage or result into one line appended to the status, while showMessage pops a long toast. The
 * model reads the activity's views and the model's own fields are read back in the callbacks, so
 * the two share state both ways.
 */
package app.model;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aerostatmaps.moscow.myobjects.RegionItem;
import com.graphhopper.GHResponse;
import com.mapbox.mapboxsdk.Mapbox;

import java.util.List;

import ui.ListScreen;
import util.PreferenceStore;

/**
 * The launcher: sets up the settings and the map, then runs MainModel's start jobs. Its status
 * line shows each stage it is told of, below it the saved list.
 */
public class MainActivity extends Activity implements MainModel.Listener {
    public MainModel model;
    TextView status;
    private ListScreen listScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because the preference write below and the MainModel constructor both
        // go through PreferenceStore.
        PreferenceStore.init(this);
        Mapbox.getInstance(this);
        // The database factory opens its file from this folder, so it is stored before any job can
        // read.
        PreferenceStore.putString("db_folder", getFilesDir().getPath());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The status view exists before the model, so callbacks fired while the start jobs run
        // have somewhere to write.
        this.status = new TextView(this);
        this.listScreen = new ListScreen(this);
        layout.addView(this.status);
        layout.addView(this.listScreen);
        setContentView(layout);
        this.model = new MainModel(this, this);
        // prepare marks the database ready; the loads after it read through the model's read,
        // which yields null before that.
        this.model.prepare();
        this.model.loadAttractions();
        this.model.loadGroups();
        this.model.loadFixedGroups();
        this.model.checkAdTracking();
        this.model.refresh(true);
    }

    private void show(String text) {
        // Each entry ends with a newline, so tests can match whole lines such as a groups count
        // between two newlines.
        this.status.append(text + "\n");
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public ListScreen getListScreen() {
        return this.listScreen;
    }

    @Override
    public void onPreparingMap() {
        show("Preparing map");
    }

    @Override
    public void onPreparingStyle() {
        show("Preparing style");
    }

    @Override
    public void onPreparingData() {
        show("Preparing data");
    }

    @Override
    public void onPreparingDatabase() {
        show("Preparing database");
    }

    @Override
    public void onPreparingRoutes() {
        show("Preparing routes");
    }

    @Override
    public void onPreparingFinished() {
        show("Preparing finished");
    }

    @Override
    public void onMapMissing() {
        show("Map missing");
    }

    @Override
    public void onMapChecked() {
        show("Map checked");
    }

    /**
     * A null response shows No route; a best path of 1234.6 m with 12 instructions shows Route
     * 1235 m, 12 instructions.
     */
    @Override
    public void onRouteBuilt(GHResponse response) {
        // A response with errors has no best path; that throw ends the stream in its error end.
        show(response == null ? "No route" : "Route " + Math.round(response.getBest().getDistance()) + " m, "
                + response.getBest().getInstructions().size() + " instructions");
    }

    @Override
    public void onDownloadProgress(int progress) {
        show("Download " + progress + "%");
    }

    @Override
    public void onListLoaded(List list) {
        // Counts the saved list against every loaded attraction, for example Saved 2 of 10
        // attractions.
        show("Saved " + list.size() + " of " + this.model.attractions.size() + " attractions");
    }

    @Override
    public void onGroupsLoaded(List groups) {
        show(groups.size() + " groups");
    }

    @Override
    public void onAttractionsFiltered() {
        // Reads the model's list at call time, so it reports whatever filteredAttractions holds
        // then, even an unchanged earlier result.
        show(this.model.filteredAttractions.size() + " attractions filtered");
    }

    @Override
    public void onRegionFound(RegionItem region) {
        // The name is read only for a non-zero id, so the empty item needs no name.
        show(region.id == 0 ? "No region" : "Region: " + region.name);
    }
}
