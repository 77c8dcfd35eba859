/*
 * Feeds a sticky-header grid from Realm: each header is a host group, and the cells under it are
 * that group's hosts, optionally filtered by a name search. updateData rebuilds two parallel
 * structures, hostGroups for the headers and hosts with one result list per kept group, both
 * ordered by sortOrder, so section i of one matches section i of the other. The grid asks for flat
 * cell positions, which getItem maps onto those per-group lists. updateData runs at construction
 * and on every search change, and ends by notifying the grid.
 */
package com.oblatec.accgc.view.more.hosts;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatec.accgc.R;
import com.oblatec.accgc.data.Host;
import com.oblatec.accgc.data.HostGroup;
import com.squareup.picasso.Picasso;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class HostsGridAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {
    /**
     * Default instance opened once in the constructor and used by every query in updateData.
     */
    Realm realm;
    /**
     * Header source; after updateData it holds only the groups that have at least one host
     * matching the search.
     */
    RealmResults<HostGroup> hostGroups;
    /**
     * One result list per entry of hostGroups, in the same order; the same list object is cleared
     * and refilled on each update.
     */
    List<RealmResults<Host>> hosts = new ArrayList<>();

    private Context context;

    /**
     * An empty string means no name filter, so every host is listed.
     */
    private String searchString = "";

    public HostsGridAdapter(Context context) {

        this.context = context;

        realm = Realm.getDefaultInstance();
        updateData();
    }

    public void updateSearchString(String searchString) {
        this.searchString = searchString;
        updateData();
    }

    @Override
    public int getCount() {
        // Sums every section, e.g. groups holding 3 and 2 hosts give 5 cells.
        int count = 0;
        for (RealmResults<Host> groupHosts : hosts)
            count += groupHosts.size();
        return count;
    }

    @Override
    public int getNumHeaders() {
        // Must equal hosts.size(), which updateData keeps true by dropping groups with no hosts.
        return hostGroups.size();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.hosts_header, null);
        }

        TextView headerTextView = (TextView)convertView.findViewById(R.id.hosts_header_text_view);
        // Here position is a section index, not a cell position.
        headerTextView.setText(hostGroups.get(position).getName());

        return convertView;
    }

    @Override
    public int getCountForHeader(int section) {
        // section indexes hosts in step with hostGroups, so the count belongs to the header at the
        // same index.
        return hosts.get(section).size();
    }

    @Override
    public long getItemId(int position) {
        // The flat position is the id, so the same host gets a different id after the filter
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.host_cell, null);
        }

        // Resolves the flat grid position to a host through the per-section walk in getItem.
        Host host = (Host)getItem(position);

        ImageView hostImageView = (ImageView)convertView.findViewById(R.id.host_image_view);
        TextView firstNameTextView = (TextView)convertView.findViewById(R.id.host_firstname_text_view);
        TextView lastNameTextView = (TextView)convertView.findViewById(R.id.host_lastname_text_view);
        TextView roleTextView = (TextView)convertView.findViewById(R.id.host_role_text_view);

        firstNameTextView.setText(host.getFirstName());
        lastNameTextView.setText(host.getLastName());
        roleTextView.setText(host.getTitle());

        // Picasso is only asked to load when a URL is present. fit() sizes the image to the view.
        // Without one, a reused cell goes back to the placeholder photo.
        if (!host.getPhotoUrl().isEmpty()) {
            Picasso.with(context).load(host.getPhotoUrl()).fit().centerCrop().into(hostImageView);
        } else {
            Picasso.with(context).cancelRequest(hostImageView);
            hostImageView.setImageResource(R.drawable.temp_profile_pic);
        }

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public boolean isEmpty () {
        // True when no section survived the last update, including a search that matches nobody.
        return  hostGroups == null ||  hostGroups.size() <= 0;
    }

    @Override
    public Object getItem(int position) {

        // Walks the sections, skipping whole ones until position falls inside. With sizes 3 and 2
        // and position 4, the first check gives 4 >= 0+3, so currentCount becomes 3. The second
        // gives 4 < 3+2, so the host returned is index 1 of the second group.
        int currentCount = 0;
        for (RealmResults<Host> groupHosts : hosts) {
            if (position >= currentCount + groupHosts.size()) {
                currentCount += groupHosts.size();
                continue;
            }

            return groupHosts.get(position - currentCount);
        }

        // A position past the last cell yields a blank Host rather than null.
        return new Host();
    }

    public void updateData() {

        // Cleared first so sections from a previous search never mix with the new ones.
        hosts.clear();

        // Collects ids of groups left with no hosts under the current filter, so their headers can
        // be dropped afterwards.
        final ArrayList<Object> idsToRemove = new ArrayList<>();

        hostGroups = realm.where(HostGroup.class)
            .findAll()
            .sort("sortOrder", Sort.ASCENDING);

        for (HostGroup hostGroup : hostGroups) {

            RealmQuery<Host> query = realm.where(Host.class);
            Log.d("SEARCH", "Search String: " + searchString);
            // A null or empty string skips the name test, so the query matches every host of the
            // group.
            if (searchString != null && !searchString.isEmpty()) {

                // The group acts as parentheses, so the hostGroupId test below ANDs with both name
                // tests: (firstName contains s OR lastName contains s) AND hostGroupId equals the
                // group's id.
                query.beginGroup();

                query.contains("firstName", searchString, Case.INSENSITIVE);
                query.or();
                query.contains("lastName", searchString, Case.INSENSITIVE);

                query.endGroup();

            }

            RealmResults<Host> groupHosts = query.equalTo("hostGroupId", hostGroup.getId())
                .findAll()
                .sort("sortOrder", Sort.ASCENDING);

            if (groupHosts.isEmpty())
                idsToRemove.add(hostGroup.getId());
            else
                hosts.add(groupHosts);
        }

        // remove hostGroups with no valid hosts
        if (idsToRemove.size() > 0) {
            // Re-queries groups without the emptied ids and sorts them as before, so hostGroups
            // again lines up index-for-index with hosts.
            String[] ids = idsToRemove.toArray(new String[idsToRemove.size()]);
            hostGroups = realm.where(HostGroup.class)
                .not()
                .in("id", ids)
                .findAll()
                .sort("sortOrder", Sort.ASCENDING);
        }

        // Makes the grid call getCount, getNumHeaders and the view methods again with the new
        // sections.
        notifyDataSetChanged();
    }
}
