/*
 * Minimizes a caller-supplied fitness function over fixed-length double vectors using a
 * generational algorithm. run() fills population with 275 random entities. It then runs 75
 * generations, each breeding 65 children from the four lowest-scoring entities; a child is its
 * parents' mean DNA plus noise that fades over the generations. population is one SortedList kept
 * in ascending score order and never trimmed, so index 0 holds the lowest score so far. Each
 * entity is scored by startEval then waitforEval, on its own thread once enableMultiThreading is
 * called, with at most 17 scorings pending.
 */
package utils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Random;

/**
 * A multithreaded evolutionary algorithm.
 * 
 * Entity values will not be notably above or below 1, so normalize all your I/O. 
 */
public class MultiEvo {
	
	/**
	 * Fitness function for an entity's DNA; lower results are better.
	 */
	public static interface EvoAlgo {
		public double eval(final double[] dna);
		/** You can return Double.NaN or an infinite value to mark it as bad. */
	}
	
	public static interface DNAChecker {		
		public boolean check(final double[] dna);
	}
	
	/**
	 * Carries one DNA vector into evalg.eval so the call can run on its own thread; result is read
	 * only by Entity.waitforEval, after a join or a synchronous run.
	 */
	public class EvoRunner implements Runnable {
		double[] dna; double result;
		
		public EvoRunner(final double[] dnaIn){dna = dnaIn;}
		
		@Override
		public void run() { result = evalg.eval(dna); }		
	}
	
	public EvoAlgo evalg;
	
	public static boolean SHOW_ONLY_BEST = true;
	public int flag = MULTITHREADING_DISABLED;
	/**
	 * Counts every entity created: 275 in gen0 plus 65 per bred generation, so 5150 after one
	 * default run.
	 */
	public int totalPop = 0;
	public int distribution = UNIFORM;

	public static abstract class Graphable {
		public String name = "Evo Graph";
		public ArrayList<Double> time, real, pred;
		public abstract void eval(final double[] dna);
	}
	SimpleGraph sg = null;
	Graphable grapher = null;
	
	/**
	 * Draws the population's best entity, or with SHOW_ONLY_BEST off the lowest-scoring entity of
	 * generation curgen. The first call builds the graph with real in black and pred in magenta;
	 * later calls only retitle it and swap the last series, the pred one.
	 */
	private void graphit(){
		if (grapher == null)
			return;

		Entity best = population.get(0);
		if (!SHOW_ONLY_BEST) {
			for (Entity e : population)
				if (e.generation == curgen) {
					best = e;
					break;
				}
		}
		
		grapher.eval(best.dna);
		if (sg == null) {
			sg = new SimpleGraph(grapher.time, "Generation 0");
			sg.addGraph(grapher.real, Color.black);
			
			SimpleGraph.Graph tgr = new SimpleGraph.Graph(grapher.pred);
			tgr.col = Color.magenta;
			sg.yys.add(tgr);
		} else {
			sg.name = "Generation " + curgen;
			sg.yys.getLast().yy = grapher.pred;
		}
		sg.paintNOW();
	}
		
	
	/**
	 * Holds the DNA of one candidate along with its parents and evaluation state.
	 */
	public class Entity {
		int generation;
		double[] dna;
		public double fb;
		Entity mom, dad;
		Thread thread;
		EvoRunner evr;
		
		/**
		 * Draws up to 100 random vectors from the chosen distribution and keeps the first one
		 * toCheck accepts; if every draw is rejected the last one stays.
		 */
		public Entity(){
			/**
			 * DIRECT DNA CODE TO CHANGE CONSTRUCTION HERE 
			 */
			dna = new double[numvars];
			
			for (int q = 0; q < 100; q++){
				for (int i = 0; i < numvars; i++)
					dna[i] = random();
		        if (toCheck == null || toCheck.check(dna))
		        	return;
			}
		}
		
		public Entity(final double[] dnaIn){
			dna = dnaIn;
		}
	
		public void startEval(){
			evr = new EvoRunner(dna);
			
			if (flag == MULTITHREADING_ENABLED){
				thread = new Thread(evr);
				thread.start();
			} else
				evr.run();
		}
		
		/**
		 * Needs startEval first on the same entity. NaN or infinite scores become Double.MAX_VALUE
		 * so they sort to the end of population.
		 */
		public void waitforEval(){
			if (flag == MULTITHREADING_ENABLED) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
			}
			
			fb = evr.result;
			if (!Double.isFinite(fb))
				fb = Double.MAX_VALUE;
		}
				
		public String toString() {
			return "Generation "+generation+" child with feedback "+fb+", DNA "+Arrays.toString(dna);
		}		
	}

	
	public static final boolean statusInfo = false;

	public static final int GENERATION_ONE = 275;
	public static final int KIDS_PER_GENERATION = 45;
	public static final int GENERATIONS = 75;
	public static final int GENERATIONAL_DNA_LIMIT = 1;
	public static final boolean USE_RANDOM_KIDS = false;
	
	public static final int MULTITHREADING_DISABLED = 0;
	public static final int MULTITHREADING_ENABLED = 1;
	
	/**DON'T CHANGE THESE! JUST AN ENUM*/
	public static final        int GAUSSIAN = 0, UNIFORM = 1, LOG_UNIFORM = 2;
	public static final int MAX_THREADS = 16;
	
	public static final int PARENTS_PER_GENERATION = 4;
	
	public static final double RANDOMNESS = 1.25;
		
	public int numvars = 0;
	
	/**
	 * The fixed seed makes DNA draws repeat between runs, since every draw happens on the calling
	 * thread; with a deterministic fitness function a whole run repeats.
	 */
	private Random rand = new Random(12345);
	
	public SortedList<Entity> population;
	
	public void setDistribution(int distrib){
		distribution = distrib;
	}
	
	/**
	 * Consumes 100000 draws from the shared rand, so calling it before run shifts every later
	 * draw.
	 */
	public void showHistogram(){
		ArrayList<Double> nums = new ArrayList<Double>();
		double max = -99999, min = 999999;
		for (int i = 0; i < 100000; i++){
			double gauss = random();
			nums.add(gauss);
			if (gauss > max)
				max = gauss;
			if (gauss < min)
				min = gauss;
		}
		Histogram.makeHist(nums);
		System.out.println("Histo: Max = "+max+"    & Min = "+min);
	}
	
	public MultiEvo(final int numvars, final EvoAlgo evalg, final Graphable grap){
		this.evalg = evalg;
		this.numvars = numvars;
		grapher = grap;
	}
	
	public MultiEvo(final int numvars, final EvoAlgo evalg){
		this.evalg = evalg;
		this.numvars = numvars;      
	}
	
	public void enableMultiThreading(){
		flag = MULTITHREADING_ENABLED;
	}
	
	// Code to support DNA limitations
	DNAChecker toCheck = null;
	public void addChecking(DNAChecker dc){
		toCheck = dc;
	}
	
	long time;
	
	private void gen0(){
		// Do multithreading IF it is enabled.
		LinkedList<Entity> queue = new LinkedList<Entity>();
		
		for (int i = 0; i < GENERATION_ONE; i++){
			totalPop++;
			
			Entity ent = new Entity();
			ent.generation = 0;
			
			ent.startEval();
			
			queue.add(ent);
			// Past MAX_THREADS the oldest entity is awaited and inserted, so at most 17
			// evaluations are pending and entities enter population in creation order.
			if (queue.size() > MAX_THREADS){
				queue.getFirst().waitforEval();
				population.add(queue.getFirst());
				queue.removeFirst();
			}
		}
		
		while (queue.size() > 0){
			Entity e = queue.getFirst();
			e.waitforEval();
			population.add(e);
			queue.removeFirst();
		}
	}
	
	public void run(){
		if (!performChecks())
			return;
		
		time = System.currentTimeMillis();
		// Returns 1 when o1 scores lower; SortedList.add then keeps population ascending by fb.
		population = new SortedList<Entity>(new Comparator<Entity>() {			
			@Override
			public int compare(Entity o1, Entity o2) {
				if (o1.fb < o2.fb)
					return 1;
				if (o1.fb > o2.fb)
					return -1;
				return 0;
			}
		});		
		
		gen0();
				
		// graphit runs before makeGeneration, so each call shows the previous generation; the call
		// after the loop draws the last one.
		for (int i = 1; i <= GENERATIONS; i++){
			graphit();
			purgeList();
			makeGeneration(i);
		}

		// The flag is static, so it stays true for later runs and other instances.
		SHOW_ONLY_BEST = true;
		graphit();
		
		System.out.println("THE BEST ENTITY IS: "+population.get(0));
		
		time = System.currentTimeMillis() - time;
		System.out.println("Finished in "+(time/1000.0)+" seconds with total population "+totalPop);
	}
	
	public double[] bestDNA(){
		return population.get(0).dna;
	}
		
	/**No limitations yet*/
	private boolean performChecks(){	
		return true;
	}	
	
	/**
	 * Maps -1, 0 and 1 to 0.01, 1 and 100.
	 */
	public static double crazyScale(double in){
		return Math.pow(100, in);
	}

	/**
	 * Hook for trimming the population between generations; currently does nothing.
	 */
	public void purgeList(){}
	
	int parentidx = (int) Math.pow(2, PARENTS_PER_GENERATION);
	
	
	/** Generates a random number in the triangular pattern of this scale */
	private int randKid(){
		// nextInt(16)+1 gives 1..16, and 31 minus the leading zeros is floor(log2): draws 8..15
		// give 0, 4..7 give 1, 2..3 give 2 and 1 gives 3, halving the odds at each step.
		int idx = PARENTS_PER_GENERATION - (31-Integer.numberOfLeadingZeros(rand.nextInt(parentidx)+1)) - 1;
		
		return idx;
	}
	
	/**
	 * Breeds the next generation from the fittest PARENTS_PER_GENERATION entities.
	 */
	public void makeGeneration(int gen){
		curgen = gen;
		
		LinkedList<Entity> queue = new LinkedList<Entity>();

		// Only gen below 1 returns early.
		int topurge = gen-1;
		if (topurge < 0)
			return;
		
		// Pairs i<=j among the top four get 9-i*j children: 36 for i=0, 21 for i=1, 8 for i=2 and
		// none for 3 with 3, 65 in all. Parents are reread for each pair, so an earlier child of
		// this generation that ranks in the top four can become a parent.
		for (int i = 0; i < PARENTS_PER_GENERATION; i++){
			for (int j = i; j < PARENTS_PER_GENERATION; j++){
				Entity mom = population.get(i), dad = population.get(j);
				int numkids = 9 - i*j;
				
				for (int q = 0; q < numkids; q++){
					totalPop++;					
					Entity kid = makeBaby(mom, dad, gen);
					kid.startEval();

					queue.add(kid);
					if (queue.size() > MAX_THREADS){
						queue.getFirst().waitforEval();
						population.add(queue.getFirst());
						queue.removeFirst();
					}
				}

			}
		}
		
		while (queue.size() > 0){
			Entity e = queue.getFirst();
			e.waitforEval();
			population.add(e);
			queue.removeFirst();
		}
	}
	
	/**
	 * Static, so shared by all instances; babycalc reads it to fade the noise.
	 */
	private static int curgen = 0;
	
	public int getGeneration(){
		return curgen;
	}
	
	/**
	 * UNIFORM gives (-1,1). LOG_UNIFORM maps u in [0,1) through ln(u*e+1) to [0, about 1.31) with
	 * a random sign. Any other value gives NaN.
	 */
	private double random(){		
		if (distribution == GAUSSIAN)
			return rand.nextGaussian();
		if (distribution == UNIFORM){
			double out = rand.nextDouble();
			out *= rand.nextBoolean() ? 1 : -1;
			return out;
		}
		
		if (distribution == LOG_UNIFORM){
			double out = Math.log(rand.nextDouble()*Math.E+1);
			out *= rand.nextBoolean() ? 1 : -1;
			return out;
		}
		
		return Double.NaN;
	}
		
	/**
	 * Called with gen 0 it adds nothing itself and recurses into mom and dad at gen 1. Each adds
	 * its DNA plus noise and returns 1; grandparents at gen 2 return 0. So the total is 2 when
	 * both parents are set.
	 */
	private double babycalc(final Entity e, double[] dna, double gen){
		if (gen > GENERATIONAL_DNA_LIMIT)
			return 0;
		
		// Mixes in the ancestors' DNA, weighted by 1/gen, plus noise that shrinks over the generations.
		double over = 0;
		if (gen > 0){
			over = 1/gen;
			
			for (int i = 0; i < dna.length; i++){
				double part = e.dna[i]/gen;
				
				// Noise scale ((75-curgen)/75)^1.25: about 0.98 at curgen 1, about 0.41 at 38, 0
				// at 75.
				double divpart = (GENERATIONS-curgen)/ (double) GENERATIONS;
				divpart = Math.pow(divpart, MultiEvo.RANDOMNESS);
				part += random() * divpart;

				dna[i] += part;				
			}			
		}
		gen++;

		if (e.mom != null && e.dad != null){
			over += babycalc(e.mom, dna, gen);
			over += babycalc(e.dad, dna, gen);
		}
		
		return over;
	}	
	
	public Entity makeBaby(final Entity mom, final Entity dad, final int gen){
		double[] out = new double[numvars];
		Entity e = new Entity(out);		
		e.mom = mom;  e.dad = dad;
		e.generation = gen;
		
		for (int q = 0; q < 100; q++){
			// Zeroing is needed because babycalc accumulates with +=; out is the entity's own dna
			// array.
			Arrays.fill(out, 0);
			double ov = babycalc(e, out, 0);
			
			// Dividing by ov (2) turns the parent sum into their mean plus averaged noise.
			for (int i = 0; i < out.length; i++)
				out[i] /= ov;

	        if (toCheck == null || toCheck.check(out))
	        	return e;
		}
        	
        // After 100 rejections the last attempt is kept.
        return e;
	}
	
	/**
	 * Maps -1 to min and 1 to max linearly; scale(0.5, 0, 10) gives 5 + 0.5*5 = 7.5.
	 */
	public static double scale(double in, double min, double max){
		double mid = (min+max)/2;		
		double range = (max-min)/2;		
		in *= range;
		in += mid;
		return in;
	}

	public double[] dnaAt(int idx) {return population.get(idx).dna;}
	
	/**
	 * Fits 60 values to 10.35*(cos(i/4)+cos(i/2)), scoring by summed absolute error and graphing
	 * the best fit against the target.
	 */
	public static void main(String[] args){
		final ArrayList<Double> al = new ArrayList<Double>();
		for (int i = 0; i < 60; i++)
			al.add(10.35*(Math.cos(i/4.)+Math.cos(i/2.)));
		
		Graphable grap = new Graphable() {			
			@Override
			public void eval(double[] dna) {
				real = al;
				pred = new ArrayList<Double>();
				time = new ArrayList<Double>();
				
				for (int i = 0; i < dna.length; i++){
					time.add((double)i);
					pred.add(dna[i]);
				}					
			}
		}; 
		
		EvoAlgo eva = new EvoAlgo() {		
			@Override
			public double eval(double[] dna) {
				double sum = 0;
				for (int i = 0; i < dna.length; i++){
					sum += Math.abs(10.35*(Math.cos(i/4.)+Math.cos(i/2.))-dna[i]);
				}
				return sum;
			}
		};
		
		
		MultiEvo me = new MultiEvo(60, eva, grap);
		me.run();
	}	
}
