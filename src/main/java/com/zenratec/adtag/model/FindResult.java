/*
 * Pairs a list of found items with a separate total count.
 */
package com.zenratec.adtag.model;

import java.util.ArrayList;

public class FindResult<E>{
	private long countAll;
	public long getCountAll() {
		return countAll;
	}
	public void setCountAll(long countAll) {
		this.countAll = countAll;
	}
	private final ArrayList <E> result;
	public ArrayList<E> getResult() {
		return result;
	}
	public FindResult(long countAll, ArrayList<E> result)
	{
		this.countAll = countAll;
		this.result = result;
	}
	@SafeVarargs
	public FindResult(FindResult<E>... findResults)
	{
		int countAll = 0;
		result = new ArrayList<E>();
		for(FindResult<E> findResult : findResults)
		{
			countAll += findResult.getCountAll();
			result.addAll(findResult.getResult());
		}
		this.countAll = countAll;
	}
	
	
}
