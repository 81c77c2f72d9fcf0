package model;

import java.util.ArrayList;

public class Compare {

	public static double[] dubs=null;
	
	public static void main(String[] args) {
		String pie="truu";
		System.out.println(pie);
	}
	
	private static ArrayList<TimeVal> tvcompare;
	private static ArrayList<Double> outo;
	
	public static ArrayList<Double> tocompare(){
		return outo;
	}
	
	/**
	 * Refetches and smooths into dubs on every call, but the interpolated series is built only on
	 * the first call; later calls return that first result whatever times, country or year they
	 * pass.
	 */
	public static ArrayList<Double> tocompare(ArrayList<Double> times, String country, int theyear, boolean yearorhalf){
		dubs=SetSelector.getData(country,theyear,yearorhalf,SetSelector.TOTAL_AB);
		dubs=SetSelector.smooth(2.5,dubs,7);
		// the comparison series is built only once and reused on later calls
		if(tvcompare==null) {
			tvcompare=new ArrayList<TimeVal>();
			for(int i=0;i<dubs.length;i++) {
				// Each point's time is its index in dubs, so times are measured in data positions.
				tvcompare.add(new TimeVal(i,dubs[i]));
			}
			outo=new ArrayList<Double>();
			for(double time:times) {
				double val=guessValueAt(tvcompare,time);
				outo.add(val);
			}
		}
		return outo;
	}
	
	public static class TimeVal{
		double time;//a double that shows at what time this was recorded
		double val;//what this equals in value
		public TimeVal(double t, double v) {
			time=t;
			val=v;
		}
		public String toString() {
			return "["+val+"@"+time+"]";
		}
	}
	
	/**
	 * Needs a non-empty list sorted by ascending time. Example: points (0,2) and (2,6) at time 1
	 * give t=0.5 and 4.
	 */
	public static double guessValueAt(ArrayList<TimeVal> atv, double time) {
		if(time<=atv.get(0).time) return atv.get(0).val;//before the first entry: clamp to the first value
		if(time>=atv.get(atv.size()-1).time) return atv.get(atv.size()-1).val;//after the last entry: clamp to the last value
		for(int i=0;i<atv.size();i++) {
			if(atv.get(i).time==time) return atv.get(i).val;//exactly matching entry
			if(atv.get(i).time>time) {//<We already checked to make sure it's greater than the first and less than the last so we don't have to worry about array bounds>
				double t1=atv.get(i).time;//the time of the next array value
				double t0=atv.get(i-1).time;//the time of the last array value before the one
				double v1=atv.get(i).val;//the value of the next array value
				double v0=atv.get(i-1).val;//the value of the last array value
				double t=(time-t0)/(t1-t0);//the 0 to 1 fraction of the interval
				double v=t*(v1-v0)+v0;//linear interpolation
				return v;
			}
		}
		return 0.0; //this basically will never return, because there's always some val between the ends
	}
	
	/**
	 * Mean absolute difference over the overlapping indices. A test list of at most half of real's
	 * length gets a large penalty; an empty test list gives Infinity.
	 */
	public static double error(ArrayList<Double> real, ArrayList<Double> test) {
		double total=0;
		double siz=0.0;
		for(int i=0;i<real.size()&&i<test.size();i++) {
			total+=Math.abs(real.get(i)-test.get(i));
			siz+=1;
		}
		if(test.size()<=real.size()/2) total+=999999999;
		return total/siz;
	}
	
}
