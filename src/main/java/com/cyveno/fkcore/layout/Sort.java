/*
 * Pairs any payload with an integer key, so a sorted collection of Sort objects is ordered by
 * ascending key.
 */
package com.cyveno.fkcore.layout;

public class Sort implements Comparable{
	private Object data="";
	private int sort=0;
	
	public Sort(int sort,Object data){
		this.sort = sort;
		 this.data = data;
	}
	
	public int compareTo(Object o) {
		  // Subtraction gives the order: keys 2 and 5 give -3, so 2 sorts first; a non-Sort
		  // argument throws ClassCastException.
		  return this.sort-((Sort)o).getSort(); 
	}

	public Object getData() {
		return data;
	}

	public int getSort() {
		return sort;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
	
	

}
