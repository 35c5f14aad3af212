/*
 * Backs the grid of installed apps: each position maps to one AppInfo, drawn as its label and icon
 * in an inflated layout_list_item cell. getView inflates a cell only when the grid passes no
 * recycled view, keeps the icon and label views in the ViewHolder borrowed from
 * RecommendedGridViewAdapter, and finds them again through the view's tag. setApplicationList only
 * swaps the list reference, so the grid shows the new list only after notifyDataSetChanged is
 * called.
 */
package sk.talberel.recommendedapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sk.talberel.recommendedapps.R;
import sk.talberel.recommendedapps.adapters.RecommendedGridViewAdapter.ViewHolder;
import sk.talberel.recommendedapps.models.AppInfo;

/**
 * Grid adapter over the installed apps of the "your apps" section.
 */
public class GridViewAdapter extends BaseAdapter
{
    private List<AppInfo> applicationList;
    private Context context;

    public GridViewAdapter(Context context, List<AppInfo> applicationList)
    {
        super();
        this.context = context;
        this.applicationList = applicationList;
    }

    public void setApplicationList(List<AppInfo> applicationList)
    {
        this.applicationList = applicationList;
    }

    @Override
    public int getCount()
    {
        return applicationList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return applicationList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id names a different app once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            // Passing parent with attachToRoot false gives the cell the grid's layout params
            // without adding it; the grid adds the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_list_item, parent, false);

            holder = new ViewHolder();
            holder.mIcon = (ImageView) convertView.findViewById(R.id.appIconView);
            holder.mLabel = (TextView) convertView.findViewById(R.id.appNameView);
            convertView.setTag(holder);
        }
        else
        {
            // A recycled cell already carries its holder, so the findViewById lookups run once per
            // inflated cell, not once per bind.
            holder = (ViewHolder) convertView.getTag();
        }

        AppInfo app = applicationList.get(position);
        holder.mLabel.setText(app.getName());
        // getIcon loads the drawable through the PackageManager again on every bind.
        holder.mIcon.setImageDrawable(app.getIcon());

        return convertView;
    }
}
