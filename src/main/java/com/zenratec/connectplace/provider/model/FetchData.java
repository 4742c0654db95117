/*
 * Bundles an id, a list of places and an optional context, which the two-argument constructor
 * leaves null; isEmpty reports whether the place list is empty and needs a non-null list.
 */
package com.zenratec.connectplace.provider.model;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.provider.context.model.Context;

import java.util.List;

public class FetchData {

	String id;
	List<Place> places;
	Context context;
	
	public FetchData(String id, List<Place> places){
		this(id,places,null);
	}
	public FetchData(String id, List<Place> places,Context context){
		this.id= id;
		this.places = places;
		this.context = context;
	}
	
	public String getId() {
		return id;
	}

	public List<Place> getPlaces() {
		return places;
	}

	public Context getContext() {
		return context;
	}

	public boolean isEmpty(){
		return places.isEmpty();
	}
	
}
