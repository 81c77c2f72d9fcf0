package utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Looks up countries by name or ISO3 code and gives you their lat/lons and other statistics.
 *
 *quick explanation of the function of this translator: give it a name and it will give you an object which contains many many things.
 *   if you are interested in a few points like the latitude and longitude use
 *                              ...in.lat or ...in.lon
 *
 *
 * EX:
 *  //return all the countries close to spain by our metric
 *
 *   ISO3 spain = Translator.ISO3("SpA iN");
 * 	 LinkedList<ISO3> ll = Translator.closestCountries(spain);
 *   System.out.println(Arrays.toString(ll.toArray()));
 */
public class Translator {
	public static final boolean SURPRESS_WARNINGS = false;
	public static final boolean pullFromWeb = true;

	public static void main(String[] args){
        System.out.println(Translator.ISO3("United States"));
    }

    /**
     * Spaces, text from "(" onward and non-letters are dropped, so "SpA iN" and "Spain (Kingdom)"
     * both become "spain". The table loads on first use, and an unknown name returns null.
     */
    public static ISO3 ISO3(String country){    //if you are giving someone a name, give me the full name plz
        if (names == null)
            loadNames();

        country = country.replaceAll(" ", "").toLowerCase();

        if (country.contains("(") && country.contains(")"))
        	country = country.substring(0, country.indexOf("("));
        
        country = country.replaceAll("[^a-zA-Z]", "");
        
        if (names.containsKey(country))
            return names.get(country);

        System.err.println("No ISO3 name for "+country);

        return null;
    }

    /**
     * Return a list of countries sorted, best match first, about the closeness of this country to the others.
     * @param in The country to compare to others
     * @return The list, sorted as stated in the comment above.
     */
    public static LinkedList<ISO3> closestCountries(final ISO3 in){
    	LinkedList<ISO3> ll = new LinkedList<Translator.ISO3>();
    	if (names == null)
            loadNames();
    	
		// This never returns 0. With SortedList's ordering it puts the lowest closeness score, the
		// best match, first.
		Comparator<ISO3> goodC = new Comparator<ISO3>() {
			@Override
			public int compare(ISO3 o1, ISO3 o2) {			
				double pop1 = closeness(o1, in);
				double pop2 = closeness(o2, in);

				if (pop1 < pop2)
					return 1;
				return -1;
			}
		};
    	
		SortedList<ISO3> byGood = new SortedList<Translator.ISO3>(goodC);
		ArrayList<Double> al = new ArrayList<Double>();
		for (ISO3 ch : isos){
			if (!ch.equals(in)){
				byGood.add(ch);
				ch.goodness = closeness(ch, in);
				al.add(1/ch.goodness);
			}
		}
		
		Double[] doubles = new Double[al.size()];
		doubles = al.toArray(doubles);		
		// Only countries whose inverse score reaches the weighted mean of all inverse scores are
		// kept.
		double co = peakCutoff(doubles, 1.775);
		for (ISO3 i3 : byGood)
			if (i3.goodness <= 1/co)
				ll.add(i3);
		
    	return ll;
    }

    /**
     * Sorts the non-null values in descending order and returns their average, each weighted
     * by its ratio to the largest value raised to the given factor.
     * @param toSort The values; null entries are skipped
     * @param factor The weighting exponent
     */
    public static double peakCutoff(Double[] toSort, double factor){
    	// Double.MIN_VALUE is the smallest positive double.
    	if (factor == 0)
    		return Double.MIN_VALUE;
    	
        ArrayList<Double> values = new ArrayList<Double>();

        for (int i = 0; i < toSort.length; i++){
        	if (toSort[i] == null)
        		continue;
        	
        	int j;
        	for (j = 0; j < values.size() && !(values.get(j) == null || toSort[i] >= values.get(j)); j++);
        		
        	values.add(j, toSort[i]);
        }

        double sum = 0, over = 0;
        // Values 4 and 2 with factor 1 get weights 1 and 0.5, giving (4 + 1) / 1.5 ≈ 3.33. Empty
        // input gives 0/0 = NaN.
        for (int i = 0; i < values.size(); i++){
            double ov = Math.pow(values.get(i)/values.get(0), factor);
            sum += values.get(i) * ov;
            over += ov;
        }
        double cutoff = (sum/over);
        
        return cutoff;
    }

    public static void calcDistances(ISO3 one){
    	for (ISO3 i3 : isos)
    		i3.distance = distance(one, i3);
    }
    
    private static double closeness(final ISO3 one, final ISO3 two){
    	// Weighted sum of normalized differences; the lower the score the more they're like each other.
    	double good = 0;
    	
    	// Each difference gets a small offset before scaling, so identical values still add a
    	// positive term and the score stays above zero. Migration has weight 0. Two countries 1500
    	// km apart give 1501/15000 ≈ 0.1, times 11.5 ≈ 1.15.
    	double dist = (distance(one, two)+1) / 15000.;
    	// This stores the scaled distance, not kilometres, on one, overwriting what calcDistances
    	// wrote.
    	one.distance = dist;
    	
    	double pop  = (Math.abs(one.population - two.population) + 1) / 29149864.78;
    	double popd = (Math.abs(one.popdensity - two.popdensity) + 1) / 367.6;
    	double gdp  = (Math.abs(one.gdp        - two.gdp)        + 1) / 9803.6;
    	double arl  =(Math.abs(one.arableLand - two.arableLand) + .1) / 14.7;
    	double lit  = (Math.abs(one.literacy   - two.literacy)   + .1) / 65;
    	double ind  =(Math.abs(one.industry - two.industry) + .01) / .4;
    	double mig  = (Math.abs(one.migration - two.migration) + .001) / .07;

		double distmod = 11.5;
		double popmod = 3;
		double popdmod = 2.2;
		double gdpmod = .96;
		double arelmod = 1.4175;
		double litmod = .8;
		double indmod = 2.04;
		double migmod = 0;

    	
    	good += (dist * distmod);
    	good += (pop * popmod);
    	good += (popd * popdmod);
    	good += (gdp * gdpmod);
    	good += (arl * arelmod);
    	good += (lit * litmod);
    	good += (ind * indmod);
    	good += (mig * migmod);
    	

		if (!one.continent.equals(two.continent))
			good += 1.01;

    	return good;
    }

    /**
     * Great-circle distance in kilometres; one degree of latitude is about 111.2 km.
     */
    public static double distance(ISO3 one, ISO3 two){
    	  double lat1 = one.lat, lng1 = one.lon;
    	  double lat2 = two.lat, lng2 = two.lon;
    	  double earthRadius = 6371; // kilometers
    	  double dLat = Math.toRadians(lat2-lat1);
    	  double dLng = Math.toRadians(lng2-lng1);
    	  double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
    	      Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
    	         Math.sin(dLng/2) * Math.sin(dLng/2);
    	  double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
    	  return earthRadius * c;
    }
    
    /**
     * Rebuilds both tables from the CSV. Columns by index are 0 ISO3, 1 name, 2 colon-separated
     * alternates, 3 lon, 4 lat, 5 continent, 6 population, 8 density, 10 migration, 12 gdp, 13
     * literacy, 15 arable land and 22 industry. Any exception ends loading but keeps the rows read
     * so far.
     */
    public static void loadNames(){
    	names = new HashMap<String, ISO3>();
    	isos  = new ArrayList<Translator.ISO3>();
    	

        BufferedReader br = null;
        String line = "not this line!";
        String[] s = null, sno = null;
        
        try {
        	String mystuff;

            br = new BufferedReader(new InputStreamReader(new URL("http://flu-data.example/centroid_level0.csv").openStream()));
    		br.readLine();
    		
            while ((line = br.readLine()) != null){
            	line = line.replaceAll("\"", "");
                
                // s is lowercased and space-free for keys and numbers, while sno keeps the
                // original text for names and continent. The -1 limit keeps trailing empty fields,
                // so every index exists.
                s = line.replaceAll(" ", "").toLowerCase().split(",", -1);
                sno = line.split(",", -1);
                mystuff = line.replaceAll(",","");
                
                // A row with at most one non-comma character ends the file.
                if(mystuff.length() < 2) {
                    break;
                }
                ISO3 i3 = new ISO3(sno[1], sno[0], Double.parseDouble(s[4]), Double.parseDouble(s[3]), sno[5]);
                
                // If either field fails to parse, both are set to 0.
                try {
	                i3.population = Double.parseDouble(s[6]);
	                i3.gdp = Double.parseDouble(s[12]);
                } catch (Exception e) {
					i3.population = 0;
					i3.gdp = 0;
				}
                
                names.put(s[1].replaceAll("[^a-z]", ""), i3);
                names.put(s[0], i3);
                names.put(i3.ISO3.toLowerCase(), i3);
                isos.add(i3);
                
                if (s[2].length() > 1){
                	String[] altnames = s[2].split(":");
                	for (String alt : altnames)
                		names.put(alt.replaceAll("[^a-z]", ""), i3);
                }
                
                // Montenegro and MNE resolve to Serbia's entry.
                if (s[0].equals("srb")){
                	names.put("montenegro", i3);
                	names.put("mne", i3);
                }

                // Fields of one character or less count as blank. A parse error here ends loading,
                // with this row already registered.
                if (s[8].length() > 1) i3.popdensity = Double.parseDouble(s[8]);
                if (s[10].length() > 1) i3.migration = Double.parseDouble(s[10]);
                if (s[13].length() > 1) i3.literacy = Double.parseDouble(s[13]);
                if (s[22].length() > 1) i3.industry = Double.parseDouble(s[22]);
                if (s[15].length() > 1) i3.arableLand = Double.parseDouble(s[15]);
            }
            
            br.close();
        } catch (Exception e){
        	e.printStackTrace();
        	System.out.println(line+"\n"+Arrays.toString(s));
        	try { br.close(); } catch (Exception ce) {}
        }
    }

    public static HashMap<String, ISO3> names = null;
    public static ArrayList<ISO3> isos       = null;
    
    
    public static class ISO3 {
        public String ISO3, continent, country;
        public double lat, lon, popdensity, arableLand, population, gdp, goodness, literacy, industry, migration, distance;
        public double crazyotherfactor = 2000;
        public double crazysecondfactor = 0;

        public ISO3(String isothree){
            ISO3 = isothree;
        }
        public ISO3(String count, String isothree, Double la, Double lo, String cont){
        	ISO3 = isothree; country = count;
        	lat = la; lon = lo;
        	continent = cont;
        }
        
        public double normPopulation(){ 
        	return population / 2.575e6;
        }
        
        public double normDensity(){ 
        	return popdensity / 365.0;
        }

        public double normGDP(){
        	return gdp / 980.6;
        }
        
        /**
         * Zero density gives infinity or NaN.
         */
        public double normArea(){
        	return normPopulation()/normDensity();
        }        
        
        public double normDist(){
        	return distance / 1500;
        }
        
        public String toString(){ return "|"+country+" at "+goodness+"|";}
        /**
         * This overloads rather than overrides Object.equals, so hash and list lookups do not use
         * it.
         */
        public boolean equals(ISO3 other){ return country.equals(other.country);}
    }
    
}
