// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no Maven registry
// serves: only the part the app calls, a fragment that may take the back key.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;

/**
 * A fragment that is offered the back key first; true means it handled it.
 */
public class SupportFragment extends Fragment {

    public boolean onBackPressedSupport() {
        return false;
    }
}
