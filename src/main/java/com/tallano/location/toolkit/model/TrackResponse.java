/*
 * Parses a positioning service's JSON reply into an id, a LocationResponse, tags and events, and
 * can write part of that back out as JSON. All parsing happens in the two-argument constructor.
 * Every read uses opt* calls, so missing keys give defaults or null instead of exceptions. How the
 * matched place is stored depends on the global serviceMode read from OptionHolder at parse time.
 * Each list stays null when its array is missing or empty.
 */
package com.tallano.location.toolkit.model;

import com.tallano.location.toolkit.utils.JsonUtil;
import com.tallano.location.toolkit.utils.OptionHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackResponse implements MakeJSONObject , Serializable{
    public String id;

    public LocationResponse location;

    /**
     * Filled from the position object's "source" while parsing.
     */
    public String source;
    public List<Tag> tags;
    public List<Event> events;



    /**
     * Sets only id; every other field stays null.
     */
    public TrackResponse(String id) {
        this.id = id;
    }

    /**
     * Writes id, source, tags, events and location; putOpt drops any key whose value is null.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("source", source);
            jsonObject.putOpt("tags", JsonUtil.getJSONArrayFromMakeJSONObjectOrNull(tags));
            jsonObject.putOpt("events", JsonUtil.getJSONArrayFromMakeJSONObjectOrNull(events));
            jsonObject.putOpt("location", JsonUtil.getJSONObjectFromMakeJSONObjectOrNull(location));

        }catch(JSONException e){

        }
        return jsonObject;
    }

    public String toJsonString(){
        return  toJSONObject().toString();
    }

    /**
     * A null response returns at once, leaving every field null.
     */
    public TrackResponse(JSONObject response,String accuracy) {
        if (response == null) {
            return;
        }
        // optString gives an empty string, not null, when "id" is absent.
        id = response.optString("id");
        JSONObject locationJSONObject = response.optJSONObject("location");
        if (locationJSONObject != null) {
            this.location = new LocationResponse();
            JSONObject addressJSONObject = locationJSONObject.optJSONObject("address");
            if (addressJSONObject != null) {
                this.location.address = new Address(addressJSONObject);
            }
            // optLong gives 0 when the timestamp is missing.
            this.location.timestamp = locationJSONObject.optLong("timestamp");
            JSONObject positionJSONObject = locationJSONObject.optJSONObject("position");
            if (positionJSONObject != null) {
                this.location.position = new Position(positionJSONObject);
                // source is set only when a position object exists; otherwise it stays null.
                source = positionJSONObject.optString("source");
            }

            JSONObject placeJSONObject = locationJSONObject.optJSONObject("place");
            if (placeJSONObject != null) {

                Place place = new Place(placeJSONObject);

                // In service mode 1 the place is split into a main place and a sub place
                if (OptionHolder.getInstance().getOption().serviceMode == 1) {
                    // Example: a place with a parent stores that parent as main and itself as sub;
                    // a place with no parent becomes main and sub is cleared.
                    if (place.parent != null) {
                        this.location.main = place.parent;
                        this.location.sub = place;
                    } else {
                        this.location.main = place;
                        this.location.sub = null;
                    }
                } else {
                    // In any other mode the place is kept whole and main and sub are left unset.
                    this.location.place = place;
                }
            }

            JSONArray nearbyPlacesJSONArray = locationJSONObject.optJSONArray("nearbyPlaces");
            // An empty array leaves nearbyPlaces null rather than an empty list.
            if (nearbyPlacesJSONArray != null && nearbyPlacesJSONArray.length() > 0) {
                this.location.nearbyPlaces = new ArrayList<>();
                for (int i = 0; i < nearbyPlacesJSONArray.length(); i++) {
                    try {
                        // If an element is not an object the cast throws; the catch below skips
                        // just that entry and the loop moves on.
                        JSONObject nearbyPlaceJSONObject = (JSONObject) nearbyPlacesJSONArray.opt(i);
                        if (nearbyPlaceJSONObject != null) {
                            NearbyPlace nearbyPlace = new NearbyPlace();
                            nearbyPlace.name = nearbyPlaceJSONObject.optString("name");
                            nearbyPlace.type = nearbyPlaceJSONObject.optString("type");
                            JSONArray categoriesJSONArray = nearbyPlaceJSONObject.optJSONArray("categories");
                            if (categoriesJSONArray != null && categoriesJSONArray.length() > 0) {
                                nearbyPlace.categories = new ArrayList<>();
                                for (int j = 0; j < categoriesJSONArray.length(); j++) {
                                    JSONObject categoryJSONObject = (JSONObject) categoriesJSONArray.opt(j);
                                    if (categoryJSONObject != null) {
                                        Category category = new Category();
                                        // A missing category id defaults to 0.
                                        category.id = categoryJSONObject.optInt("id",0);
                                        category.name = categoryJSONObject.optString("name");
                                        nearbyPlace.categories.add(category);
                                    }
                                }
                            }
                            JSONObject distanceJSONObject = nearbyPlaceJSONObject.optJSONObject("distance");
                            if (distanceJSONObject != null) {
                                // Only the straight-line "line" distance is kept; optDouble gives
                                // NaN when it is absent.
                                nearbyPlace.distance = distanceJSONObject.optDouble("line");
                            }
                            // The entry is added only after all its fields are read, so one that
                            // throws part-way is dropped entirely.
                            this.location.nearbyPlaces.add(nearbyPlace);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        JSONArray tagsJSONArray = response.optJSONArray("tags");
        // Each tag is built from its id and name only; missing keys become empty strings.
        if (tagsJSONArray != null && tagsJSONArray.length() > 0) {
            this.tags = new ArrayList<>();
            for (int i = 0; i < tagsJSONArray.length(); i++) {
                JSONObject tagJSONObject = (JSONObject) tagsJSONArray.opt(i);
                if (tagJSONObject != null) {
                    Tag tag = new Tag(tagJSONObject.optString("id"), tagJSONObject.optString("name"));
                    tags.add(tag);
                }
            }
        }

        JSONArray eventJSONArray = response.optJSONArray("events");
        // Each event copies id, name, type and three times; absent times become 0 and absent
        // strings become empty.
        if (eventJSONArray != null && eventJSONArray.length() > 0) {
            this.events = new ArrayList<>();
            for (int i = 0; i < eventJSONArray.length(); i++) {
                JSONObject eventJSONObject = (JSONObject) eventJSONArray.opt(i);
                if (eventJSONObject != null) {
                    Event event = new Event();
                    event.id = eventJSONObject.optString("id");
                    event.name = eventJSONObject.optString("name");
                    event.type = eventJSONObject.optString("type");
                    event.timestamp = eventJSONObject.optLong("timestamp");
                    event.startTime = eventJSONObject.optLong("startTime");
                    event.endTime = eventJSONObject.optLong("endTime");
                    events.add(event);
                }
            }
        }
    }

}
