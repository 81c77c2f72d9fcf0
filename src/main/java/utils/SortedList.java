/*
 * An ArrayList whose add(E) places each element by binary search, assuming the list is already
 * ordered: e goes after every x for which comp.compare(e, x) is negative.
 */
package utils;

import java.util.ArrayList;
import java.util.Comparator;

public class SortedList<E> extends ArrayList<E>{
	//Ordering used to place new elements
	Comparator<E> comp;
	
	public static void main(String[] args){
		Comparator<Integer> cc = new Comparator<Integer>() {
			@Override
			public int compare(Integer o1, Integer o2) {
				if (o1 > o2) return 1;
				if (o1 == o2) return 0;
				return -1;
			}
		};
		SortedList<Integer> sl = new SortedList<Integer>(cc);
		sl.add(7);
		sl.add(4);
		sl.add(2);
		sl.add(9);
		sl.add(8);
		sl.add(6);
		sl.add(4);
		System.out.println(sl);
	}

	public SortedList(Comparator<E> c) {
		comp = c;
	}
	
	public boolean add(E e){
		if (size() == 0){
			super.add(e);
			return true;
		}
		
		// A tie sets high to mid, so a new element lands before equal ones; add(high, e) is
		// ArrayList's index insert.
		int low = 0, high = size()-1;
		
		while(low < high){
			int mid = (low+high)/2;
			if (comp.compare(e,get(mid)) < 0)
				low = mid+1;
			else
				high = mid;
		}
		
		if(high == size()-1 && comp.compare(e,get(size()-1)) < 0)
			high++;
		add(high,e);
		return true;
	}
	

}
