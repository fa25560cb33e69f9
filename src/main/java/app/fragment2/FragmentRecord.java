/*
 * Holds a fragment's display name together with the list of child records nested under it.
 */
package app.fragment2;

import java.util.List;

public class FragmentRecord {

    public CharSequence fragmentName;

    public List<FragmentRecord> childFragmentRecord;

    public FragmentRecord(CharSequence fragmentName, List<FragmentRecord> childFragmentRecord){
        this.fragmentName = fragmentName;
        this.childFragmentRecord = childFragmentRecord;
    }


}
