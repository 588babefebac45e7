/*
 * Shows a SavedObjectDataList as rows: place rows with an icon for their type, and route rows
 * showing an alias or their start and end names. Each row's edit button opens a dialog for the
 * entry at the position captured when the row was built. The dialog can rename, retype or delete
 * that entry. Every save or delete writes the whole list through DateFormats.saveSavedObjects and
 * refreshes the rows. Retyping a place to HOME or WORK goes through addHomeToHistory or
 * addWorkToHistory, so those places keep the top slots.
 */
package com.drarenor.traveller.main.savedData;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONObject;

import com.drarenor.traveller.main.RoutePlannerActivity;
import com.drarenor.traveller.main.Analytics;
import com.drarenor.traveller.main.DateFormats;
import com.drarenor.traveller.main.DrawableIds;
import com.drarenor.traveller.main.ViewIds;
import com.drarenor.traveller.main.LayoutIds;
import com.drarenor.traveller.main.StringIds;

import org.json.JSONException;

public class SavedObjectListAdapter extends BaseAdapter {

    /**
     * The same list object the caller holds, so edits made here are seen by the caller as well.
     */
    private SavedObjectDataList savedObjects;
    private Context mContext;

    public SavedObjectListAdapter(Context context,SavedObjectDataList list) {
        this.mContext = context;
        this.savedObjects=list;
    }

    @Override
    public int getCount() {

        // A null list shows no rows; getItem and getView still need a non-null list.
        return savedObjects != null ? savedObjects.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return savedObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View root;
        SavedObject savedObject = savedObjects.get(position);
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A row is a place row whenever a place is set, whatever the type code, so type -1 entries
        // show as places.
        if (savedObject.getSavedPlace() != null) {

            final SavedPlace savedPlace = savedObject.getSavedPlace();
            root = inflater.inflate(LayoutIds.savedPlaceItem, null);

            ImageView imagePlaceType=root.findViewById(ViewIds.placeTypeImageView);
            if(savedPlace.getSavedPlaceType()==SavedPlaceType.HOME){
                imagePlaceType.setImageResource(DrawableIds.homeIcon);
            }else if(savedPlace.getSavedPlaceType()==SavedPlaceType.WORK){
                imagePlaceType.setImageResource(DrawableIds.workIcon);
            }else{
                // CUSTOM and NONE places share the generic place icon.
                imagePlaceType.setImageResource(DrawableIds.placeIcon);
            }
            root.findViewById(ViewIds.editView).setOnClickListener(onEditPlaceListener(position));
            TextView titleView = root.findViewById(ViewIds.titleTextView);
            TextView subtitleView = root.findViewById(ViewIds.subtitleView);
            titleView.setText(savedPlace.getAlias(mContext));
            subtitleView.setText(savedPlace.getAddress());


            return root;

        } else {

            final SavedRoute savedRoute = savedObject.getSavedRoute();
            root = inflater.inflate(LayoutIds.savedRouteItem, null);

            root.findViewById(ViewIds.editView).setOnClickListener(onEditRouteNameListener(position));
            TextView fromView = root.findViewById(ViewIds.fromTextView);
            TextView toView = root.findViewById(ViewIds.toTextView);
            TextView toSeparator = root.findViewById(ViewIds.toSeparatorTextView);

            // A non-empty alias fills the first view alone and hides the separator; toView is left
            // as the layout inflated it.
            if (savedRoute.getAlias() != null && !savedRoute.getAlias().isEmpty()) {
                fromView.setText(savedRoute.getAlias());
                toSeparator.setVisibility(View.GONE);
            }
            else{
                // With no alias, the row shows the start and end place names joined by the
                // separator.
                fromView.setText(savedRoute.getStartPlace().getName());
                toView.setText(savedRoute.getEndPlace().getName());
                toSeparator.setVisibility(View.VISIBLE);
            }

            return root;
        }


    }

    public void upDateEntries() {
       // Only redraws the rows from the current list; nothing is reloaded from storage.
       notifyDataSetChanged();
    }

    private OnClickListener onDeleteListener(final int position) {

        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when the row was built, then refreshes and
                // saves.
                savedObjects.remove(position);

                notifyDataSetChanged();
                DateFormats.saveSavedObjects(mContext,savedObjects);
            }
        };
    }

    private OnClickListener onEditPlaceListener(final int position) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditPlaceDialog(position);
            }
        };
    }

    private OnClickListener onEditRouteNameListener(final int position) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditRouteDialog(position);
            }
        };
    }

    private void showEditPlaceDialog(final int position) {

        final View view = View.inflate(mContext, LayoutIds.editPlaceDialog, null);
        final EditText customNameEditView=view.findViewById(ViewIds.customNameEditText);
        final ImageView closeView= view.findViewById(ViewIds.closeImageView);
        final Button buttonDeletePlace=view.findViewById(ViewIds.deleteButton);
        buttonDeletePlace.setBackgroundResource(DrawableIds.deleteButtonBackground);
        final Button buttonSave=view.findViewById(ViewIds.saveButton);
        buttonSave.setBackgroundResource(DrawableIds.saveButtonBackground);
        final RadioGroup placeNameRadioGroup=view.findViewById(ViewIds.placeNameRadioGroup);


        // The dialog works on this SavedPlace object directly, so every change below alters the
        // entry in the list.
        final SavedPlace selectedPlace=savedObjects.get(position).getSavedPlace();
        String placeName=selectedPlace.getName();

        // Preselects the radio button for the current type. Only CUSTOM enables the name field and
        // fills it with the alias; the other types show the plain name.
        if(selectedPlace.getSavedPlaceType()==SavedPlaceType.CUSTOM){

            customNameEditView.setEnabled(true);
            placeNameRadioGroup.check(ViewIds.customRadioButton);

            placeName=selectedPlace.getAlias(mContext);
        }else if(selectedPlace.getSavedPlaceType()==SavedPlaceType.HOME){
            placeNameRadioGroup.check(ViewIds.homeRadioButton);
            customNameEditView.setEnabled(false);
        }else if(selectedPlace.getSavedPlaceType()==SavedPlaceType.WORK){
            placeNameRadioGroup.check(ViewIds.workRadioButton);
            customNameEditView.setEnabled(false);
        }else if(selectedPlace.getSavedPlaceType()==SavedPlaceType.NONE){
            placeNameRadioGroup.check(ViewIds.noneRadioButton);
            customNameEditView.setEnabled(false);
        }
        customNameEditView.setText(placeName);
        placeNameRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                    // Only the custom choice enables typing, and an emptied field is refilled with
                    // the place name.
                    customNameEditView.setEnabled(checkedId==ViewIds.customRadioButton);
                if(customNameEditView.getText().length()==0){
                    customNameEditView.setText(selectedPlace.getName());
                }


            }
        });

        final Dialog dialog = new Dialog(mContext);
        // The feature has to be requested before setContentView, as Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        buttonDeletePlace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion saves before the dialog closes and the rows refresh.
                savedObjects.remove(position);
                DateFormats.saveSavedObjects(mContext,savedObjects);
                dialog.dismiss();
                notifyDataSetChanged();
            }
        });
        buttonSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(placeNameRadioGroup.getCheckedRadioButtonId()==ViewIds.customRadioButton){

                    // A HOME place that is made custom first moves to the end, giving up slot 0; a
                    // WORK place stays where it is.
                    if(selectedPlace.getSavedPlaceType()==SavedPlaceType.HOME){
                        savedObjects.add(savedObjects.remove(position));
                    }
                    // A trimmed non-blank name becomes the alias with type CUSTOM; a blank name
                    // turns the place into NONE and leaves its alias as it was.
                    if(customNameEditView.getText().toString().trim().length()>0){
                        selectedPlace.setAlias(customNameEditView.getText().toString().trim());
                        selectedPlace.setSavedPlaceType(SavedPlaceType.CUSTOM);
                    }else{
                        selectedPlace.setSavedPlaceType(SavedPlaceType.NONE);
                    }


                }
                else if (placeNameRadioGroup.getCheckedRadioButtonId()==ViewIds.homeRadioButton){
                    // The type is set before the call, and the matching entry is removed and put
                    // back at slot 0. For example, editing p in [h, w, a, p] gives [p, w, a, h],
                    // with h now NONE.
                    selectedPlace.setAlias(mContext.getString(StringIds.home));
                    selectedPlace.setSavedPlaceType(SavedPlaceType.HOME);
                    savedObjects.addHomeToHistory(SavedObject.createSavedPlaceObject(selectedPlace),false);
                }
                else if (placeNameRadioGroup.getCheckedRadioButtonId()==ViewIds.workRadioButton){

                    // Same pattern for work: the entry is removed and then placed in slot 1 after
                    // a home, or in slot 0 otherwise.
                    selectedPlace.setAlias(mContext.getString(StringIds.work));
                    selectedPlace.setSavedPlaceType(SavedPlaceType.WORK);
                    savedObjects.addWorkToHistory(SavedObject.createSavedPlaceObject(selectedPlace),false);
                }

                else if (placeNameRadioGroup.getCheckedRadioButtonId()==ViewIds.noneRadioButton){
                    // A home cleared to NONE moves to the end, and its alias is emptied.
                    if(selectedPlace.getSavedPlaceType()==SavedPlaceType.HOME){
                        savedObjects.add(savedObjects.remove(position));
                    }
                    selectedPlace.setAlias("");
                    selectedPlace.setSavedPlaceType(SavedPlaceType.NONE);
                }

                try {
                    JSONObject savedPlacesApiResponse= new JSONObject();
                    savedPlacesApiResponse.put("PlaceType",selectedPlace.getSavedPlaceType());
                } catch (JSONException e) {
                }

                // Refreshes the planner's place fields through a static call before the dialog
                // closes.
                RoutePlannerActivity.updatePlaceFields();
                try {
                    // Any analytics failure is swallowed, so dismissing, refreshing and saving
                    // still run.
                    Analytics.logPlaceUpdated();
                } catch (Exception e) {
                }

                dialog.dismiss();
                notifyDataSetChanged();
                DateFormats.saveSavedObjects(mContext,savedObjects);

            }
        });
        ImageView refreshView= view.findViewById(ViewIds.clearNameImageView);
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting custom comes before clearing, so the listener's refill sees the old
                // text and the field ends empty.
                placeNameRadioGroup.check(ViewIds.customRadioButton);
                customNameEditView.setText("");
            }
        });

        dialog.show();
    }

    private void showEditRouteDialog(final int position) {

        // Read when the dialog opens; the entry at this position must be a route.
        final String oldAlias = savedObjects.get(position).getSavedRoute().getAlias();

        final View view = View.inflate(mContext, LayoutIds.editRouteDialog, null);
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        final EditText customNameEditView=view.findViewById(ViewIds.customNameEditText);
        customNameEditView.setText(oldAlias);
        final ImageView closeView= view.findViewById(ViewIds.closeImageView);


        ImageView refreshView= view.findViewById(ViewIds.clearNameImageView);

        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the field; nothing is stored until save.
                customNameEditView.setText("");
            }
        });

        final Button buttonDeleteRoute=view.findViewById(ViewIds.deleteButton);
        buttonDeleteRoute.setBackgroundResource(DrawableIds.deleteButtonBackground);
        final Button buttonSave=view.findViewById(ViewIds.saveButton);
        buttonSave.setBackgroundResource(DrawableIds.saveButtonBackground);

        buttonSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank alias is stored as "", and the row then shows the start and end names
                // again. The change is written out at once, like a removal.
                savedObjects.get(position).getSavedRoute().setAlias(customNameEditView.getText().toString().trim());
                DateFormats.saveSavedObjects(mContext,savedObjects);

                try {
                    Analytics.logRouteUpdated();
                } catch (Exception e) {
                }

                dialog.dismiss();
                notifyDataSetChanged();
            }
        });

        buttonDeleteRoute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is written out at once.
                savedObjects.remove(position);
                DateFormats.saveSavedObjects(mContext,savedObjects);
                dialog.dismiss();
                notifyDataSetChanged();
            }
        });

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving, so the stored alias is unchanged.
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
