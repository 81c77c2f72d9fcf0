/*
 * Loads weekly influenza counts for a country from a CSV fetched by URL and resamples series with
 * damped smoothing. getData selects one column or a derived A or B total, then keeps rows of one
 * calendar year or of a season from week 27 to week 26 of the next year. The two smooth overloads
 * expand each sample into several points whose step follows a damped velocity. main walks a local
 * directory of country file names and reports the highest peak-to-population ratio for 2008.
 */
package model;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import utils.Translator;

public class SetSelector {
	private static final String pref="/Users/researcher/Dropbox/LEPR02/analyst/WHO-flunet-Data/by country/";
	/**
	 * Column indices in each CSV row. TOTAL_A and TOTAL_B are not columns; any type at or above
	 * TOTAL_A selects a derived sum in getData.
	 */
	public static final int TOTAL_AB=2;
	public static final int H1=3;
	public static final int H1N1=4;
	public static final int H3=5;
	public static final int H5=6;
	public static final int TOTAL_A=12345;
	public static final int TOTAL_B=12346;
	public static final boolean pullFromWeb=true;
	
	/**
	 * Reports the largest ratio of peak weekly count to population, skipping one-character names,
	 * countries the server has no data for and non-finite ratios.
	 */
	public static void main(String[] args) throws Exception{
		File dir=new File(pref);
		double maxfrac=0;
		for(File f:dir.listFiles()) {
			String nam=f.getName().substring(0,f.getName().indexOf("."));
			if(nam.length()<=1) continue;
			System.out.println("Checking: "+nam);
			Translator.ISO3 i3=Translator.ISO3(nam);
			double[] dub=getData(i3.ISO3, 2008, false, TOTAL_AB);
			if(dub==null) continue;
			double max=0;
			for(int i =0;i<dub.length;i++) if(dub[i]>max) max=dub[i];
			double frac=max/i3.population;
			if(frac>maxfrac && Double.isFinite(frac)) maxfrac=frac;
		}
		System.out.println("Max fraction = "+maxfrac);
	}
	
	
	/**
	 * Mass at or below 0.001 becomes huge, so velocity follows the gap almost at once. Example:
	 * in=[0,10], 2 interpolations: outputs 5, 10, then about 10, 10. Negative outputs are clamped
	 * to zero.
	 */
	public static double[] smooth(double mass,double [] in,int interpolations) {
		if(mass<=0.001) mass=999999999; 
		else mass=interpolations/mass;
		double [] out=new double[in.length*interpolations];
		double xVel=0;
		double lastX=in[0];
		for(int i =0;i<in.length;i++) {
			double xP=0;
			if(i<in.length-1)xP=in[i+1]-lastX;
			for(int j = 0;j<interpolations;j++) {
				xVel=(xVel+xP*mass)/(1+mass);
				int nidx=j+i*interpolations;
				out[nidx]=xVel/interpolations+lastX;
				lastX=out[nidx];
			}
		}
		for(int i =0;i<out.length;i++) {
			if(out[i]<0) out[i]=0;
		}
		return out;
	}
	
	/**
	 * Same scheme as the array version but without clamping negatives.
	 */
	public static ArrayList<Double> smooth(double mass,ArrayList<Double> in,int interpolations) {
		if(mass<=0.001) mass=999999999; 
		else mass=interpolations/mass;
		ArrayList<Double> out=new ArrayList<Double>();
		double xVel=0;
		double lastX=in.get(0);
		for(int i =0;i<in.size();i++) {
			double xP=0;
			if(i<in.size()-1)xP=in.get(i+1)-lastX;
			for(int j = 0;j<interpolations;j++) {
				xVel=(xVel+xP*mass)/(1+mass);
				int nidx=j+i*interpolations;
				out.add(xVel/interpolations+lastX);
				// nidx equals the index just appended, so this reads the newest value.
				lastX=out.get(nidx);
			}
		}
		return out;
	}
	
	public static double[] getData(String country,int theyear,boolean halfYear,int type){
		// && binds tighter: seasons starting after 2014 are rejected, as is any year outside 2005
		// to 2015.
		if(halfYear && theyear>2014 || (theyear>2015||theyear<2005)) {
			System.err.println("Selected year is out of range");
			return null;
		}
		Scanner scan=null;
		try { 
			scan=new Scanner(new URL("http://flu-data.example/~user/Flu_Data/by%20country/"+country.toUpperCase()+".csv").openStream());
		}catch(Exception e) {
			System.err.println("The country "+country+" does not exist, or we don't have data for it.");
			return null;
		}
		// Skips two header lines.
		scan.nextLine();scan.nextLine();
		ArrayList<Integer> years=new ArrayList<Integer>();
		ArrayList<Integer> weeks=new ArrayList<Integer>();
		ArrayList<Integer> datas=new ArrayList<Integer>();
		while(scan.hasNextLine()) {
			String line=scan.nextLine();
			// Splits only on commas followed by an even number of quotes, that is outside quoted
			// fields; limit -1 keeps trailing empty fields, which then become 0.
			String[] parts=line.split(COMMA_WITHOUT_QUOTES,-1);
			for(int i =0;i<parts.length;i++) if(parts[i].equals("")) parts[i]="0";
			years.add(Integer.parseInt(parts[0]));
			weeks.add(Integer.parseInt(parts[1]));
			if(type>=TOTAL_A) {
				int tota=0;
				for(int i =H1;i<=H5;i++) tota+=Integer.parseInt(parts[i]);
				// TOTAL_B is the TOTAL_AB column minus the sum of the H1 to H5 columns.
				if(type==SetSelector.TOTAL_B) tota=Integer.parseInt(parts[TOTAL_AB])-tota;
				datas.add(tota);
			}
			else datas.add(Integer.parseInt(parts[type]));
		}
		scan.close();
		ArrayList<Integer> out=new ArrayList<Integer>();
		for(int i = 0;i<years.size();i++) {
			int year=years.get(i);
			int week=weeks.get(i);
			int data=datas.get(i);
			// Week 53 rows with a zero count are dropped, and reading stops after week 10 of 2015.
			if(week==53 && data==0) continue;
			if(year==2015 && week>10)break;
			if(halfYear) {
				// Example: theyear 2009 keeps 2009 weeks 27 onward and 2010 weeks up to 26.
				if(year==theyear && week>=27)
					out.add(data);
				if(year==theyear+1 && week<=26) 
					out.add(data);
			}else {
				if(year==theyear) 
					out.add(data);
			}
		}
		double [] go=new double[out.size()];
		for(int i =0;i<out.size();i++) {
			go[i]=out.get(i);
		}
		if(halfYear)System.out.println("Got data for "+country+" from week 27 "+theyear+" to week 26 "+(theyear+1));
		else System.out.println("Got data for "+country+" from year "+theyear);
		return go;
	}
	
	private static final String COMMA_WITHOUT_QUOTES = ",(?=([^\"]*\"[^\"]*\")*[^\"]*$)";
}
