/*
 * Shares one lazily created registry through getInstance, whose map lets every caller that asks
 * for the same view reach the same UI model.
 */
package app.player.ui;

import com.valsafen.android.api.ValsaFenView;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one PlayerUiViewModel per ValsaFenView, created on first request. The map holds both
 * until destroyModel removes the view.
 */
public class PlayerUiModelRegistry {
    public final Map<ValsaFenView, PlayerUiViewModel> storeMap;
    public static PlayerUiModelRegistry instance = null;

    public PlayerUiModelRegistry() {
        storeMap = new HashMap<>();
    }

    public static PlayerUiModelRegistry getInstance() {
        if (instance == null) {
            instance = new PlayerUiModelRegistry();
        }
        return instance;
    }

    public void destroyModel(ValsaFenView view) {
        storeMap.remove(view);
    }

    public PlayerUiViewModel getViewModel(ValsaFenView view) {
        // A view missing from the map gets a new model with unset LiveData values, so state from
        // before a destroyModel call is not brought back.
        if (storeMap.containsKey(view)) {
            return storeMap.get(view);
        } else {
            final PlayerUiViewModel viewModel = new PlayerUiViewModel();
            storeMap.put(view, viewModel);
            return viewModel;
        }
    }
}
