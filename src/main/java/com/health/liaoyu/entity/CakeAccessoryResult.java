/*
 * Holds one accessory choice (category, sub-category and type ids, title, image, level,
 * description, sales, price) and two integer id lists, selected and candidate. Callers grow,
 * shrink and query those lists through the add, remove and count helpers. Each list acts as a
 * multiset: add appends duplicates, the plain remove drops every equal entry, removeFirst drops
 * one, and count reports how many times an id occurs. clone gives the copy its own lists, while
 * setSelectedIds and setCandidateIds store the caller's list itself.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class CakeAccessoryResult implements Serializable, Cloneable{
	/**
	 * Fixed serialVersionUID, so serialized instances stay readable while this value is unchanged.
	 */
	private static final long serialVersionUID = 3022429261165113214L;

	/**
	 * sortIndex has this setter and no getter in this class.
	 */
	public void setSortIndex(int sortIndex){
		this.sortIndex = sortIndex;
	}
	
	private int categoryId;
	private int subCategoryId;
	private int typeId;
	private int sortIndex;
	private String title;
	private String imageUrl;
	private int level;
	private String description;
	private int sales;
	private double price;
	/**
	 * Starts as an empty list, so the add, remove and count helpers work without any setter call
	 * first; the same id may appear several times.
	 */
	private ArrayList<Integer> selectedIds = new ArrayList<Integer>();
	/**
	 * Follows the same multiset rules as selectedIds and also starts empty.
	 */
	private ArrayList<Integer> candidateIds = new ArrayList<Integer>();
	/**
	 * 卡片页数
	 */
	private int pageIndex = 0;
	
	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getSubCategoryId() {
		return subCategoryId;
	}

	public void setSubCategoryId(int subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSales() {
		return sales;
	}

	public void setSales(int sales) {
		this.sales = sales;
	}

	public ArrayList<Integer> getSelectedIds() {
		return selectedIds;
	}

	public void setSelectedIds(ArrayList<Integer> selectedIds) {
		this.selectedIds = selectedIds;
	}
	
	public void addSelectedId(int id) {
		this.selectedIds.add(id);
	}

	public void removeSelectedId(int id) {
		// Removes through the iterator, because removing from the list inside a for-each loop
		// would throw ConcurrentModificationException. Every occurrence goes: [3,5,3] with id 3
		// leaves [5].
		Iterator<Integer> it = selectedIds.iterator();
		while(it.hasNext())
		{
			Integer next = it.next();
			// next is unboxed to int here, so this compares values, not Integer object identity.
			if (next == id) {
				it.remove();
			}
		}
	}
	
	public void removeCandidateId(int id) {
		Iterator<Integer> it = candidateIds.iterator();
		while(it.hasNext())
		{
			Integer next = it.next();
			if (next == id) {
				it.remove();
			}
		}
	}
	
	/**
	 * Stops after the first match: [3,5,3] with id 3 leaves [5,3]. An id that is absent leaves the
	 * list as it was.
	 */
	public void removeFirstSelectedId(int id) {
		Iterator<Integer> it = selectedIds.iterator();
		while(it.hasNext())
		{
			Integer next = it.next();
			if (next == id) {
				it.remove();
				return;
			}
		}
	}

	/**
	 * Counts occurrences by value: id 3 in [3,5,3] gives 2, and an empty list gives 0.
	 */
	public int countSelectedId(int id) {
		int count = 0;
		for(Integer next : selectedIds) {
			if (next == id) {
				count++;
			}
		}
		return count;
	}

	public ArrayList<Integer> getCandidateIds() {
		return candidateIds;
	}
	
	public int countCandidateId(int id) {
		int count = 0;
		for(Integer next : candidateIds) {
			if (next == id) {
				count++;
			}
		}
		return count;
	}
	
	public void addCandidateId(int id) {
		candidateIds.add(id);
	}
	
	public void removeFirstCandidateId(int id) {
		Iterator<Integer> it = candidateIds.iterator();
		while(it.hasNext())
		{
			Integer next = it.next();
			if (next == id) {
				it.remove();
				return;
			}
		}
	}

	public void setCandidateIds(ArrayList<Integer> candidateIds) {
		this.candidateIds = candidateIds;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	
	/**
	 * super.clone is shallow and would share both lists, so each one is replaced with its own
	 * ArrayList.clone copy. The Integer elements are shared, and Integers cannot be changed. Any
	 * exception inside is caught and dropped, so the method returns null if super.clone itself
	 * failed.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		Object result = null;
		try {
			result = super.clone();
			if (result != null) {
				((CakeAccessoryResult) result).setSelectedIds((ArrayList<Integer>)this.getSelectedIds().clone());
				((CakeAccessoryResult) result).setCandidateIds((ArrayList<Integer>)this.getCandidateIds().clone());
			}
		} catch (Exception e) {
		}
		return result;
	}
	
}
