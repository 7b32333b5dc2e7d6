/*
 * Click handler shared by two adapters, chosen by kind. Kind 0 moves the LanguageAdapter selection
 * and reports it; any other kind reports a UrlListAdapter entry.
 */
package app.catalog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class IndexClickListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final int position;

    public IndexClickListener(RecyclerView.Adapter adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                LanguageAdapter languageAdapter = (LanguageAdapter) adapter;
                int newIndex = position;
                int oldIndex = languageAdapter.selectedIndex;
                languageAdapter.selectedIndex = newIndex;
                // Both the old and the new row are refreshed so the previous check mark clears and
                // the new one appears. Clicking the already selected row simply notifies it twice.
                languageAdapter.notifyItemChanged(oldIndex);
                languageAdapter.notifyItemChanged(languageAdapter.selectedIndex);
                languageAdapter.onSelect.invoke(newIndex, true);
                break;
            default:
                UrlListAdapter urlListAdapter = (UrlListAdapter) adapter;
                // The add tile after the last playlist reports no playlist.
                urlListAdapter.onUrlSelected.invoke(position < urlListAdapter.urls.size() ? urlListAdapter.urls.get(position) : null, position, true);
                break;
        }
    }
}
