/*
 * Builds the grid of recommended apps from a JSON array stored in app preferences under
 * "recommendedApp", keeping only entries whose package is not installed on the device. The list is
 * rebuilt in the constructor and again on every notifyDataSetChanged, which then hides or shows
 * the categoryLayout view of the hosting MainActivity depending on whether any entries remain.
 * getView recycles rows through a ViewHolder kept in each row's tag and loads icons with Glide.
 */
package sk.talberel.recommendedapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import sk.talberel.recommendedapps.R;
import sk.talberel.recommendedapps.activities.MainActivity;
import sk.talberel.recommendedapps.helpers.AndroidApp;
import sk.talberel.recommendedapps.helpers.AppPreferences;
import sk.talberel.recommendedapps.helpers.Helper;
import sk.talberel.recommendedapps.models.RecommendedApp;

public class RecommendedGridViewAdapter extends BaseAdapter
{
    private static final String TAG = "Adapter";
    /**
     * Replaced as a whole by loadItemsData; getCount, getItem and getView all read it, so it must
     * be loaded before the adapter is attached.
     */
    private List<RecommendedApp> applicationList;
    private Context context;

    public RecommendedGridViewAdapter(Context context)
    {
        super();
        this.context = context;

        // Has to run here, before the grid calls getCount, or applicationList would still be null.
        loadItemsData();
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
        return 0;
    }

    /**
     * Holds the icon and label views of an inflated row so a recycled row needs no further
     * findViewById calls.
     */
    static class ViewHolder
    {
        public ImageView mIcon;
        public TextView mLabel;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            ViewHolder holder;
            if (convertView == null)
            {
                // attachToRoot is false because the grid adds the returned row to the parent
                // itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_list_item, parent, false);

                holder = new ViewHolder();
                holder.mIcon = (ImageView) convertView.findViewById(R.id.appIconView);
                holder.mLabel = (TextView) convertView.findViewById(R.id.appNameView);
                convertView.setTag(holder);
            }
            else
            {
                // Every recycled row was inflated by the branch above, so its tag is always a
                // ViewHolder.
                holder = (ViewHolder)convertView.getTag();
            }

            RecommendedApp rApp = applicationList.get(position);
            holder.mLabel.setText(rApp.getAppName());
            // Glide is bound to the application context, so the load is not tied to an activity's
            // lifecycle.
            Glide.with(AndroidApp.getAppContext()).load(rApp.getIcon()).into(holder.mIcon);
        }
        catch (Throwable e)
        {
        }

        // Any failure above is swallowed and convertView is returned as it stands, which is still
        // null if inflation itself threw.
        return convertView;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Reloading first makes getCount below reflect the current preferences and installed
        // packages.
        loadItemsData();

        // The cast needs the adapter's context to be a MainActivity; any other context throws
        // ClassCastException here.
        RelativeLayout recommandedLayout = (RelativeLayout)((MainActivity)context).findViewById(R.id.categoryLayout);
        // Example: if all three stored apps are already installed, the list is empty and the
        // category layout is hidden.
        if (getCount() == 0)
        {
            recommandedLayout.setVisibility(View.GONE);
        }
        else
            recommandedLayout.setVisibility(View.VISIBLE);

        super.notifyDataSetChanged();
    }

    protected void loadItemsData()
    {
        // A fresh list each call, so entries from an earlier load never linger; if parsing fails
        // partway, only the entries read before the failure remain.
        applicationList = new ArrayList<RecommendedApp>();
        try
        {
            JSONArray recommendedApp = new JSONArray(AppPreferences.getInstance().getString("recommendedApp"));
            for (int i = 0; i < recommendedApp.length(); i++)
            {
                RecommendedApp rApp = new RecommendedApp(recommendedApp.getJSONObject(i));
                // Only apps not yet installed are recommended, so installing one drops it on the
                // next reload.
                if (!Helper.appInstalled(context, rApp.getPackageName()))
                {
                    applicationList.add(rApp);
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

}
