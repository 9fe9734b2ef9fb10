/*
 * Shows the alerts of each motorcycle as an expandable list, with one collapsible row per
 * motorcycle that has alerts and its alerts as child rows. On each resume the fragment sets the
 * toolbar title and asks MainActivity to update the alert count. It then rebuilds the list from
 * the GoRider singleton, pairing motorcycle i with alert list i. MyAdapter binds each Moto to a
 * MotoViewHolder row and each Alert to an AlertViewHolder row, and tapping an alert starts
 * ItemsMoto with that alert's motorcycle id, name and type. The host activity must be
 * MainActivity, because its fab and toolbar methods are reached through a cast.
 */
package br.com.garvolia.goriderme.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.garvolia.goriderme.R;
import br.com.garvolia.goriderme.activities.ItemsMoto;
import br.com.garvolia.goriderme.activities.MainActivity;
import br.com.garvolia.goriderme.models.Alert;
import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.utils.DialogUtils;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlertFragment extends Fragment {

    /**
     * Root view kept from onCreateView, so that insertListAlert, which runs later from onResume,
     * can find the RecyclerView in it.
     */
    private View v;
    private RecyclerView myAlert;

    public AlertFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.v = inflater.inflate(R.layout.fragment_alert, container, false);
        // Without this call the fragment's onCreateOptionsMenu is not invoked, and menu_empty
        // would not be inflated.
        setHasOptionsMenu(true);
        return v;
    }

    /**
     * Rebuilds the list from scratch. Motorcycle i is paired with getAlerts()[i], so the alerts
     * array needs an entry for every index of getMotoCycles(). Motorcycles with an empty alert
     * list are left out. For example, three motorcycles whose alert lists hold 2, 0 and 1 alerts
     * give two parent rows, for the first and the third.
     */
    private void insertListAlert() {

        List<Moto> motoLis = new ArrayList<>();

        for (int i = 0; i < GoRider.getInstance().getMotoCycles().size(); i++) {
            if (GoRider.getInstance().getAlerts()[i].size() > 0) {
                Moto m = new Moto(GoRider.getInstance().getMotoCycles().get(i).getName(),
                        GoRider.getInstance().getAlerts()[i], GoRider.getInstance().getMotoCycles().get(i).getPathPhoto());
                motoLis.add(m);
            }
        }

        // The RecyclerView is looked up here rather than in onCreateView, and v is already set at
        // this point because onResume runs after onCreateView.
        this.myAlert = (RecyclerView) this.v.findViewById(R.id.myAlert);
        this.myAlert.setHasFixedSize(true);

        this.myAlert.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.myAlert.setAdapter(new MyAdapter(getActivity(), motoLis));

        ((MainActivity) getActivity()).fab.hide();
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setTitleToolbar(getActivity().getString(R.string.my_alerts));
        ((MainActivity) getActivity()).updateCountAlert();
        // The list is rebuilt on every resume, so alerts that changed while another screen was
        // showing appear when the user returns.
        insertListAlert();
        super.onResume();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the items of menu_empty to the activity's menu while this fragment is shown.
        inflater.inflate(R.menu.menu_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        return super.onOptionsItemSelected(item);
    }

    /**
     * Two-level adapter from the expandable RecyclerView library. Parents are Moto items bound by
     * MotoViewHolder, and children are the Alert objects in each Moto's list, bound by
     * AlertViewHolder.
     */
    public class MyAdapter extends ExpandableRecyclerAdapter<MotoViewHolder, AlertViewHolder> {

        private LayoutInflater mInflator;


        /**
         * @param parentItemList motorcycles with their alerts, shown as expandable parents
         */
        public MyAdapter(Context context, @NonNull List<? extends ParentListItem> parentItemList) {
            super(parentItemList);
            mInflator = LayoutInflater.from(context);
        }


        @Override
        public MotoViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
            View motoView = mInflator.inflate(R.layout.holder_item_alert, parentViewGroup, false);
            return new MotoViewHolder(motoView);
        }

        @Override
        public AlertViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
            View alertHolder = mInflator.inflate(R.layout.layout_alerts_item, childViewGroup, false);
            return new AlertViewHolder(alertHolder);
        }

        @Override
        public void onBindParentViewHolder(MotoViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
            // The casts hold because the only place this adapter is built is insertListAlert,
            // which passes Moto items whose children are Alert lists.
            Moto moto = (Moto) parentListItem;
            parentViewHolder.bind(moto);
        }

        @Override
        public void onBindChildViewHolder(AlertViewHolder childViewHolder, int position, Object childListItem) {
            Alert alert = (Alert) childListItem;
            childViewHolder.bind(alert);
        }

    }

    /**
     * Parent item for one motorcycle, keeping the alert list it was given as is and exposing it as
     * its children.
     */
    public class Moto implements ParentListItem {

        private List<Alert> alerts;
        private String nameMoto, pathMoto;

        public Moto(String name, List<Alert> alerts, String pathMoto) {
            this.alerts = alerts;
            this.nameMoto = name;
            this.pathMoto = pathMoto;
        }

        @Override
        public List<?> getChildItemList() {
            return alerts;
        }

        @Override
        public boolean isInitiallyExpanded() {
            // Every parent starts collapsed, and since a new adapter is set on each resume,
            // expansion is reset when the user returns to this screen.
            return false;
        }

        public String getNameMoto() {
            return nameMoto;
        }

        public String getPathMoto() {
            return pathMoto;
        }

        public void setNameMoto(String nameMoto) {
            this.nameMoto = nameMoto;
        }

    }

    /**
     * Child row for one alert, showing its icon, title and message.
     */
    public class AlertViewHolder extends ChildViewHolder{

        private CircleImageView imageOil;
        private TextView oilName, oilDescription;
        private View v;

        public AlertViewHolder(View itemView) {
            super(itemView);
            this.imageOil = (CircleImageView) itemView.findViewById(R.id.imageOil);
            this.oilName = (TextView) itemView.findViewById(R.id.nameOil);
            this.oilDescription = (TextView) itemView.findViewById(R.id.descriptionState);
            this.v = itemView;
        }

        /**
         * The title comes from DialogUtils by alert type, and the icon comes from the alert's
         * drawable resource id. The click listener is set again on every bind, so a recycled row
         * opens the alert it now shows.
         */
        public void bind(final Alert alert){
            this.oilName.setText(DialogUtils.getTitleDialog(alert.getType(), getActivity()));
            this.oilDescription.setText(alert.getAlertMsg());
            this.imageOil.setImageDrawable(ContextCompat.getDrawable(getActivity(), alert.getDrawableState()));

            this.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra keys STACKIDMOTO and TYPE_OIL are the same keys
                    // HistoricalOilFragment reads from its arguments.
                    Intent i = new Intent(getActivity(), ItemsMoto.class);
                    i.putExtra("STACKIDMOTO", alert.getStackId());
                    i.putExtra("NAME", alert.getNameMoto());
                    i.putExtra("TYPE_OIL", alert.getType());
                    getActivity().startActivity(i);
                }
            });
        }

    }

    /**
     * Parent row for one motorcycle, with an add or remove icon that turns when the row expands or
     * collapses.
     */
    public class MotoViewHolder extends ParentViewHolder{

        /**
         * Rotation of the expand icon in degrees: 0 when collapsed and 180 when expanded.
         */
        private static final float INITIAL_POSITION = 0.0f;

        private static final float ROTATED_POSITION = 180f;
        private TextView mNameMotoTextView;
        private ImageView ic;
        private CircleImageView imgMoto;

        public MotoViewHolder(View itemView) {
            super(itemView);
            this.mNameMotoTextView = (TextView) itemView.findViewById(R.id.nameMoto);
            this.ic = (ImageView) itemView.findViewById(R.id.expandItem);
            this.imgMoto = (CircleImageView) itemView.findViewById(R.id.imgMoto);
        }

        public void bind(Moto moto) {
            this.mNameMotoTextView.setText(moto.getNameMoto());

            // A photo is loaded only when a path is set and the file exists on disk. Otherwise the
            // row shows the placeholder, not the photo of the motorcycle it was bound to before.
            Glide.clear(imgMoto);
            imgMoto.setImageResource(R.color.colorPrimary);
            if(moto.getPathMoto() != null){
                File img = new File(moto.getPathMoto());

                if(img.exists()){
                    Glide.with(getActivity()).load("file://"+moto.getPathMoto()).into(imgMoto);
                }
            }

        }

        /**
         * Sets the icon's resting state without animation. When expanded, it is turned 180 degrees
         * with the remove drawable; when collapsed, it is at 0 degrees with the add drawable. The
         * SDK check guards setRotation, which needs API 11, and below that level the icon is left
         * unchanged.
         */
        @SuppressLint("NewApi")
        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (expanded) {
                    ic.setRotation(ROTATED_POSITION);
                    ic.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_remove));
                } else {
                    ic.setRotation(INITIAL_POSITION);
                    ic.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_black));
                }
            }
        }

        /**
         * Plays a 200 ms spin about the icon's centre, on top of the rotation set in setExpanded.
         * It runs from 180 to 0 degrees when expanded is true and from -180 to 0 otherwise, so the
         * two cases turn in opposite directions. setFillAfter keeps the last frame, which is 0, so
         * the resting angle stays the one that setExpanded set.
         */
        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                RotateAnimation rotateAnimation;
                if (expanded) {
                    rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                            INITIAL_POSITION,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                            INITIAL_POSITION,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                }

                rotateAnimation.setDuration(200);
                rotateAnimation.setFillAfter(true);

                ic.startAnimation(rotateAnimation);
            }
        }
    }
}
