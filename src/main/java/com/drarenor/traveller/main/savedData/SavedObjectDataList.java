/*
 * Keeps a history of saved places and routes, newest first, capped at 32 entries. The first two
 * slots are kept for HOME and WORK places. addToHistory moves an existing duplicate to the top
 * below those slots. addHomeToHistory and addWorkToHistory put an item into slot 0 or 1, retype
 * the place they displace to NONE and move it to the end. Every add then drops the entry at index
 * 32, if any.
 */
package com.drarenor.traveller.main.savedData;

import java.util.ArrayList;

public class SavedObjectDataList extends ArrayList<SavedObject> {

    /**
     * One add grows the list by at most one, so removing index 32 once brings it back to 32
     * entries.
     */
    private int MAX_HISTORY_SIZE = 32;
    /**
     * A route entry has no place, so it never matches any type here.
     */
    private boolean isPlaceType(SavedObject object, SavedPlaceType search) {
        if(object.getSavedPlace()!=null && object.getSavedPlace().getSavedPlaceType()==search){
            return true;
        }
        return false;
    }

    /**
     * True when item equals an entry that is a HOME or WORK place; addToHistory then leaves the
     * list unchanged.
     */
    private boolean isSpecialPlaceAlreadyThere(SavedObject item){
        for (int i = 0; i < size(); i++) {
            if (SavedObject.isSameObject(get(i), item)
                    && (isPlaceType(get(i), SavedPlaceType.HOME) || isPlaceType(get(i), SavedPlaceType.WORK))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first matching entry and returns 0 whether or not one was found, so callers
     * start inserting at index 0.
     */
    private int objectAlreadyThereAt(SavedObject item) {
        for (int i = 0; i < size(); i++) {
            if (SavedObject.isSameObject(get(i), item)) {
                removeFromHistory(i);
                return 0;
            }
        }
        return 0;
    }

    /**
     * A HOME or WORK duplicate makes this return at once; any other duplicate is removed by
     * objectAlreadyThereAt and added again at the top.
     */
    public void addToHistory(SavedObject item) {

        if (isSpecialPlaceAlreadyThere(item)){
            return;
        }
        int indexToAdd = 0;

        indexToAdd= objectAlreadyThereAt(item);


        //skip home and work places at the top
        for(int i=0;i<=1;i++){
            if(size()>i && get(i).getObjectType()==0){
                if((get(i).getSavedPlace().getSavedPlaceType()==SavedPlaceType.HOME)||(get(i).getSavedPlace().getSavedPlaceType()==SavedPlaceType.WORK)){
                    indexToAdd++;
                }
            }
        }




        add(indexToAdd,item);
        // Trims the oldest entry once the list goes past the cap.
        if (size() > MAX_HISTORY_SIZE) {
            removeFromHistory(MAX_HISTORY_SIZE);
        }
    }

    public SavedObjectDataList addHomeToHistory(SavedObject item, boolean isComingFromNew) {
        // When the item is not new, a matching entry is removed first, so the same place is not
        // listed twice.
        if(!isComingFromNew)
            objectAlreadyThereAt(item);
        // The old home becomes NONE and moves to the end; for example [h, w, a] with new home n
        // becomes [n, w, a, h].
        if(size()>0 && isPlaceType(get(0), SavedPlaceType.HOME)){
            get(0).getSavedPlace().setSavedPlaceType(SavedPlaceType.NONE);
            add(remove(0));
        }

        add(0,item);

        if (size() > MAX_HISTORY_SIZE) {
            removeFromHistory(MAX_HISTORY_SIZE);
        }
        return this;
    }

    public SavedObjectDataList addWorkToHistory(SavedObject item, boolean isComingFromNew) {
        if(!isComingFromNew)
            objectAlreadyThereAt(item);

        // With HOME in slot 0, the new work place goes to slot 1; an old WORK in slot 1 is first
        // retyped to NONE and moved to the end.
        if(size()>1 && isPlaceType(get(0), SavedPlaceType.HOME)){
            if(get(1)!=null && isPlaceType(get(1), SavedPlaceType.WORK)){
                get(1).getSavedPlace().setSavedPlaceType(SavedPlaceType.NONE);
                add(remove(1));
            }
            add(1,item);
        }
        else  if(size()>0 && isPlaceType(get(0), SavedPlaceType.HOME))
        {
            add(1,item);

        }
        else if(size()>0 && isPlaceType(get(0), SavedPlaceType.WORK))
        {
            get(0).getSavedPlace().setSavedPlaceType(SavedPlaceType.NONE);
            add(remove(0));
            add(0,item);

        }else {
            add(0,item);

        }
        if (size() > MAX_HISTORY_SIZE) {
            removeFromHistory(MAX_HISTORY_SIZE);
        }
        return this;
    }

    public SavedObject getSavedObject(int index) {
        return get(index);
    }

    public void removeFromHistory(int index) {
        // Indexes at or past the end are ignored; a negative index still makes ArrayList throw.
        if (index < size())
            remove(index);
    }

    public ArrayList getHistoryList() {
        // Returns this list itself, so changes through it change the history.
        return this;
    }
}
