/*
 * Shows a mixed list of saved places and saved routes in a RecyclerView, and lets the user edit or
 * delete each entry through a popup dialog. Each row's view type depends on whether its
 * SavedObject holds a place, and onCreateViewHolder and ViewHolder pick layouts and views by that
 * same type. onBindViewHolder fills a row and attaches an edit button that opens the place dialog
 * or the route dialog for that row's position. Both dialogs change the shared SavedObjectDataList
 * directly, pass it to DateFormats.saveSavedObjects, and then notify the adapter so the rows are
 * bound again.
 */
package com.drarenor.traveller.main.savedData;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import com.drarenor.traveller.main.Analytics;
import com.drarenor.traveller.main.DateFormats;
import com.drarenor.traveller.main.DrawableIds;
import com.drarenor.traveller.main.LayoutIds;
import com.drarenor.traveller.main.RoutePlannerActivity;
import com.drarenor.traveller.main.StringIds;
import com.drarenor.traveller.main.ViewIds;

import org.json.JSONException;

public class SavedObjectRecyclerAdapter extends RecyclerView.Adapter<SavedObjectRecyclerAdapter.ViewHolder> {

    /**
     * Used to inflate rows and dialogs, to resolve the home and work strings, and to save the
     * list.
     */
    private Context mContext;
    /**
     * Shared with the caller: the dialogs remove, reorder and edit entries in this same list
     * object.
     */
    private SavedObjectDataList savedObjects;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(SavedObject savedObject, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SavedObjectRecyclerAdapter(Context context, SavedObjectDataList savedObjectList) {
        this.mContext = context;
        this.savedObjects = savedObjectList;
    }

    /**
     * Rebinds every row, for callers that changed the list outside this adapter.
     */
    public void updateEntries() {
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subTitleView;
        TextView toTextView;
        ImageView savedPlaceIcon;
        View btnEdit;
        /**
         * The two layouts contain different views: type 0 has an icon but no toTextView, and type
         * 1 has toTextView but no icon, so the field the layout lacks stays null.
         */
        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if(viewType == 0) {
                titleView = itemView.findViewById(ViewIds.titleTextView);
                subTitleView = itemView.findViewById(ViewIds.subtitleView);
                savedPlaceIcon = itemView.findViewById(ViewIds.savedPlaceIconView);
                btnEdit = itemView.findViewById(ViewIds.editButton);
            } else {
                titleView = itemView.findViewById(ViewIds.routeTitleView);
                subTitleView = itemView.findViewById(ViewIds.routeSubtitleView);
                toTextView = itemView.findViewById(ViewIds.toTextView);
                btnEdit = itemView.findViewById(ViewIds.editButton);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Type 1 is a route row, meaning the object has no saved place; type 0 is a place row.
        // onCreateViewHolder and ViewHolder use the same numbers.
        return (savedObjects.get(position).getSavedPlace() == null) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return (savedObjects != null) ? savedObjects.size(): 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SavedObject savedObject = savedObjects.get(position);

        // Holders are recycled, so each branch sets every view it uses, including the empty
        // subtitle and the visibility of toTextView, so nothing is left over from an earlier row.
        if(savedObject.getSavedPlace() == null) {
            SavedRoute savedRoute = savedObject.getSavedRoute();
            holder.btnEdit.setOnClickListener(v -> showEditRouteDialog(position));
            // With no alias, the row reads start name, "to", end name; with an alias, only the
            // alias is shown.
            if(savedRoute.getAlias() == null || savedRoute.getAlias().isEmpty()) {
                holder.titleView.setText(savedRoute.getStartPlace().getName());
                holder.subTitleView.setText(savedRoute.getEndPlace().getName());
                if(holder.toTextView != null) {
                    holder.toTextView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.titleView.setText(savedRoute.getAlias());
                holder.subTitleView.setText("");
                if(holder.toTextView != null) {
                    holder.toTextView.setVisibility(View.GONE);
                }
            }
        } else {
            SavedPlace savedPlace = savedObject.getSavedPlace();
            // Only place-layout holders have an icon; the null check guards against a holder built
            // for the other type.
            if(holder.savedPlaceIcon != null) {
                if(savedPlace.getSavedPlaceType() == SavedPlaceType.HOME) {
                    holder.savedPlaceIcon.setImageResource(DrawableIds.homeIcon);
                } else if(savedPlace.getSavedPlaceType() == SavedPlaceType.WORK) {
                    holder.savedPlaceIcon.setImageResource(DrawableIds.workIcon);
                } else {
                    holder.savedPlaceIcon.setImageResource(DrawableIds.customPlaceIcon);
                }
            }
            holder.btnEdit.setOnClickListener(v -> showEditPlaceDialog(position));
            // For a HOME place, the title is the home string and the subtitle is the name and
            // address, for example "Main St 5, Springfield".
            holder.titleView.setText(savedPlace.getAlias(mContext));
            holder.subTitleView.setText(savedPlace.getAddress());
        }

        // The lambda captures this bind's position. Rows after a deleted entry keep a stale value
        // until notifyItemRangeChanged binds them again.
        holder.itemView.setOnClickListener(view -> {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClick(savedObject, position);
                }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;
        if(viewType == 0) {
            // Passing the parent with attach false gives the row the parent's layout params;
            // RecyclerView attaches the view itself.
            view = inflater.inflate(LayoutIds.savedPlaceItemLayout, parent, false);
        } else {
            view = inflater.inflate(LayoutIds.savedRouteItemLayout, parent, false);
        }
        return new ViewHolder(view, viewType);
    }

    private void showEditPlaceDialog(int index) {

        View view = View.inflate(mContext, LayoutIds.editPlaceLayout, null);
        EditText editText = view.findViewById(ViewIds.editTextView);
        ImageView closeDialogButton = view.findViewById(ViewIds.closeButton);
        Button btnDelete = view.findViewById(ViewIds.actionButtonView);
        btnDelete.setBackgroundResource(DrawableIds.deleteButtonBackground);
        Button btnSave = view.findViewById(ViewIds.saveButtonView);
        btnSave.setBackgroundResource(DrawableIds.saveButtonBackground);
        RadioGroup radioGroup = view.findViewById(ViewIds.placeTypeRadioGroup);
        SavedObject so = savedObjects.get(index);
        SavedPlace savedPlace = so.getSavedPlace();
        // The field starts with the place name, and only a CUSTOM place shows its stored alias
        // instead.
        String aliasToBeEnteredIntoField = savedPlace.getName();
        if (savedPlace.getSavedPlaceType() == SavedPlaceType.CUSTOM) {
            editText.setEnabled(true);
            radioGroup.check(ViewIds.customRadioId);
            aliasToBeEnteredIntoField = savedPlace.getAlias(mContext);
        } else if (savedPlace.getSavedPlaceType() == SavedPlaceType.HOME) {
            radioGroup.check(ViewIds.homeRadioId);
            editText.setEnabled(false);
        } else if (savedPlace.getSavedPlaceType() == SavedPlaceType.WORK) {
            radioGroup.check(ViewIds.workRadioId);
            editText.setEnabled(false);
        } else if (savedPlace.getSavedPlaceType() == SavedPlaceType.NONE) {
            radioGroup.check(ViewIds.noneRadioId);
            editText.setEnabled(false);
        }
        editText.setText(aliasToBeEnteredIntoField);
        // Only the custom option allows typing a label. If the field is empty when the option
        // changes, it is refilled with the place name so it is not left blank.
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
            editText.setEnabled(i == ViewIds.customRadioId);
            if(editText.getText().length() == 0) {
                editText.setText(savedPlace.getName());
            }
        });

        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        // Closing the dialog leaves the place and the list unchanged.
        closeDialogButton.setOnClickListener(v -> dialog.cancel());

        btnDelete.setOnClickListener(v -> {
            // Removes the entry, saves the list, then reports the removal. The range change
            // rebinds the later rows so their click lambdas capture their new positions.
            savedObjects.remove(index);
            DateFormats.saveSavedObjects(mContext, savedObjects);
            dialog.dismiss();
            SavedObjectRecyclerAdapter.this.notifyItemRemoved(index);
            SavedObjectRecyclerAdapter.this.notifyItemRangeChanged(index, savedObjects.size());
        });

        btnSave.setOnClickListener(v -> {
            int selectedTypeId = radioGroup.getCheckedRadioButtonId();
            // Only a place that was HOME is moved: its entry is removed from index and added to
            // the end of the list. A WORK place keeps its position.
            if (selectedTypeId == ViewIds.customRadioId) {
                if(savedPlace.getSavedPlaceType() == SavedPlaceType.HOME) {
                    savedObjects.add(savedObjects.remove(index));
                }
                // The typed text is trimmed. For example, " Gym " becomes a CUSTOM place with
                // alias "Gym", while all spaces make the place NONE, so getAlias falls back to its
                // name.
                if (editText.getText().toString().trim().length() > 0) {
                    savedPlace.setAlias(editText.getText().toString().trim());
                    savedPlace.setSavedPlaceType(SavedPlaceType.CUSTOM);
                } else {
                    savedPlace.setSavedPlaceType(SavedPlaceType.NONE);
                }
            } else if (selectedTypeId == ViewIds.homeRadioId) {
                savedPlace.setAlias(mContext.getString(StringIds.home));
                savedPlace.setSavedPlaceType(SavedPlaceType.HOME);
                // The place is wrapped in a new SavedObject and passed to the list's
                // addHomeToHistory with false.
                savedObjects.addHomeToHistory(SavedObject.createSavedPlaceObject(savedPlace), false);
            } else if (selectedTypeId == ViewIds.workRadioId) {
                savedPlace.setAlias(mContext.getString(StringIds.work));
                savedPlace.setSavedPlaceType(SavedPlaceType.WORK);
                savedObjects.addWorkToHistory(SavedObject.createSavedPlaceObject(savedPlace), false);
            } else if (selectedTypeId == ViewIds.noneRadioId) {
                if(savedPlace.getSavedPlaceType() == SavedPlaceType.HOME) {
                    savedObjects.add(savedObjects.remove(index));
                }
                // The alias is cleared, so a later switch back to CUSTOM starts from the name that
                // the dialog fills in.
                savedPlace.setAlias("");
                savedPlace.setSavedPlaceType(SavedPlaceType.NONE);
            }
            JSONObject apiResponse = new JSONObject();
            try {
                apiResponse.put("PlaceType", savedPlace.getSavedPlaceType());
            } catch (JSONException e) {

            }
            RoutePlannerActivity.updatePlaceFields();
            // Any exception from the analytics call is swallowed, so the dialog still closes and
            // the list is still saved.
            try {
                Analytics.logPlaceUpdated();
            } catch(Exception e) {

            }
            dialog.dismiss();
            // A full rebind is used because saving may have moved an entry and changed its type,
            // icon and texts.
            notifyDataSetChanged();
            DateFormats.saveSavedObjects(mContext, savedObjects);
        });

        ImageView clearText = view.findViewById(ViewIds.clearButton);
        clearText.setOnClickListener(v -> {
            // The custom option is checked before the field is emptied, because the change
            // listener may refill an empty field with the name; clearing last leaves the field
            // empty and editable.
            radioGroup.check(ViewIds.customRadioId);
            editText.setText("");
        });
        dialog.show();
    }

    /**
     * Edits the alias of the route at the list index, or deletes that route.
     */
    private void showEditRouteDialog(int index) {
        // The alias is read when the dialog opens; the save handler reads the list again at the
        // same index.
        String oldAlias = savedObjects.get(index).getSavedRoute().getAlias();

        View view = View.inflate(mContext, LayoutIds.editRouteLayout, null);
        Dialog routeNameDialog = new Dialog(mContext);
        routeNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        routeNameDialog.setContentView(view);

        EditText aliasEditText =
                view.findViewById(ViewIds.editTextView);
        aliasEditText.setText(oldAlias);
        ImageView closeDialogButton = view.findViewById(ViewIds.closeButton);
        ImageView clearText = view.findViewById(ViewIds.clearButton);
        clearText.setOnClickListener(v -> aliasEditText.setText(""));
        Button btnDelete = view.findViewById(ViewIds.actionButtonView);
        btnDelete.setBackgroundResource(DrawableIds.deleteButtonBackground);
        Button btnSave = view.findViewById(ViewIds.saveButtonView);
        btnSave.setBackgroundResource(DrawableIds.saveButtonBackground);
        btnSave.setOnClickListener(v -> {
            // The alias is trimmed; an empty result makes the row fall back to start/end names.
            // The list is saved at once, as on delete.
            savedObjects.get(index).getSavedRoute().setAlias(aliasEditText.getText().toString().trim());
            DateFormats.saveSavedObjects(mContext, savedObjects);
            try {
                Analytics.logRouteUpdated();
            } catch(Exception e) {

            }
            routeNameDialog.dismiss();
            // Only this row is rebound because renaming a route does not change the list order.
            SavedObjectRecyclerAdapter.this.notifyItemChanged(index);
        });

        // Same sequence as deleting a place: remove, save, dismiss, then notify the removal and
        // rebind the rows that follow.
        btnDelete.setOnClickListener(v -> {
            savedObjects.remove(index);
            DateFormats.saveSavedObjects(mContext, savedObjects);
            routeNameDialog.dismiss();
            SavedObjectRecyclerAdapter.this.notifyItemRemoved(index);
            SavedObjectRecyclerAdapter.this.notifyItemRangeChanged(index, savedObjects.size());
        });

        closeDialogButton.setOnClickListener(v -> routeNameDialog.cancel());
        routeNameDialog.show();
    }
}
