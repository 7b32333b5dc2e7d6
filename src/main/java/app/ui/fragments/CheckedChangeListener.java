/*
 * Turns row check events from a list adapter into changes to the owning dialog's selection state,
 * with the behaviour fixed by the mode given at construction. Each call returns null.
 */
package app.ui.fragments;

import java.util.Collections;
import java.util.Objects;

import callbacks.PairAction;
import androidx.fragment.app.DialogFragment;

/**
 * Handles checkbox changes from list adapters. Mode 0 serves ClearHistoryFragment, 1 serves
 * HideCategoriesFragment, and any other mode serves LiveSortFragment. obj is the row position and
 * obj2 the checked state, which must not be null or unboxing throws.
 */
public final class CheckedChangeListener implements PairAction {
    public final int mode;
    public final DialogFragment owner;

    public CheckedChangeListener(DialogFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (mode) {
            case 0: {
                // selectedNames collects the names of unchecked rows: checking a row removes its
                // name, and unchecking adds it once.
                ClearHistoryFragment fragment = (ClearHistoryFragment) owner;
                Integer position = (Integer) obj;
                Boolean isChecked = (Boolean) obj2;
                int type = ClearHistoryFragment.DEFAULT_TYPE;
                Objects.requireNonNull(fragment);
                if (isChecked) {
                    if (fragment.selectedNames.contains(fragment.names[position])) {
                        // removeAll with a one-element list removes every copy of the name, not
                        // just the first.
                        fragment.selectedNames.removeAll(Collections.singletonList(fragment.names[position]));
                    }
                } else if (!fragment.selectedNames.contains(fragment.names[position])) {
                    fragment.selectedNames.add(fragment.names[position]);
                }
                return null;
            }
            case 1: {
                // selectedIds collects the ids of checked categories, which are the ones to hide,
                // and the contains checks keep each id in the list at most once.
                HideCategoriesFragment fragment = (HideCategoriesFragment) owner;
                Integer position = (Integer) obj;
                Boolean isChecked = (Boolean) obj2;
                int defaultMode = HideCategoriesFragment.DEFAULT_MODE;
                Objects.requireNonNull(fragment);
                if (isChecked) {
                    if (!fragment.selectedIds.contains(fragment.categoryIds[position])) {
                        fragment.selectedIds.add(fragment.categoryIds[position]);
                    }
                } else if (fragment.selectedIds.contains(fragment.categoryIds[position])) {
                    fragment.selectedIds.removeAll(Collections.singletonList(fragment.categoryIds[position]));
                }
                return null;
            }
            default: {
                // Only a check acts here: it records the row as selectedIndex, reports it to the
                // listener and closes the dialog, so unchecking a row does nothing.
                LiveSortFragment fragment = (LiveSortFragment) owner;
                Integer position = (Integer) obj;
                Boolean isChecked = (Boolean) obj2;
                int defaultIndex = LiveSortFragment.DEFAULT_INDEX;
                Objects.requireNonNull(fragment);
                if (isChecked) {
                    fragment.selectedIndex = position;
                    fragment.listener.onSelected(fragment.selectedIndex);
                    fragment.dismiss();
                }
                return null;
            }
        }
    }
}
