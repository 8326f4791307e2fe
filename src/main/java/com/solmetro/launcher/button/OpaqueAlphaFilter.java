package com.solmetro.launcher.button;

import com.solmetro.launcher.button.ButtonAction;
import com.solmetro.launcher.button.ChangeButtonAlphaAction;

/**
 * Filter for change button alpha actions based on opaqueness. Action will pass
 * the filter if change button alpha action has given opaqueness; any other
 * action always passes.
 */
public class OpaqueAlphaFilter implements ActionFilter {

    /**
     * The mode an alpha action must carry to pass this filter.
     */
    private ChangeButtonAlphaAction.ButtonAlphaMode alphaMode;

    public OpaqueAlphaFilter(ChangeButtonAlphaAction.ButtonAlphaMode alphaMode) {
        this.alphaMode = alphaMode;
    }

    @Override
    public boolean accepts(ButtonAction action) {
        // Actions that do not change alpha always pass. Only alpha changes are checked against the
        // mode.
        if (!(action instanceof ChangeButtonAlphaAction)) {
            return true;
        }
        ChangeButtonAlphaAction alphaAction = (ChangeButtonAlphaAction)action;
        return alphaAction.getAlphaMode().equals(alphaMode);
    }
}
