package belrinor.lockerlibrary.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import belrinor.lockerlibrary.Data.AppInfo;
import belrinor.lockerlibrary.R;
import belrinor.lockerlibrary.Utils.SharedPreference;

import java.util.List;

/**
 * One row an app: its name and a switch that shows and sets whether it is locked.
 */
public class ApplicationListAdapter extends RecyclerView.Adapter<ApplicationListAdapter.ViewHolder> {

    private final List<AppInfo> apps;
    private final SharedPreference sharedPreference;

    /**
     * requiredAppsType names the list AllAppFragment asks for; it shows every app, so it is not
     * read here.
     */
    public ApplicationListAdapter(List<AppInfo> apps, Context context, String requiredAppsType) {
        this.apps = apps;
        sharedPreference = new SharedPreference(context);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView appName;
        final Switch switchLock;

        ViewHolder(View v) {
            super(v);
            appName = (TextView) v.findViewById(R.id.appName);
            switchLock = (Switch) v.findViewById(R.id.switchLock);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppInfo app = apps.get(position);
        holder.appName.setText(app.getName());
        // A recycled row still has the previous app's listener: drop it before setting the state.
        holder.switchLock.setOnCheckedChangeListener(null);
        holder.switchLock.setChecked(sharedPreference.isLocked(app.getPackageName()));
        holder.switchLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreference.setLocked(app.getPackageName(), isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
