package model;

import java.awt.Color;
import java.util.ArrayList;

import utils.MultiEvo;
import utils.SimpleGraph;

public class SIR {
	
	static boolean DEBUG=false;
	
	// Model Parameters
	double beta = 1.4246575342465753;
	/**
	 * Written as 1/7.0 so the division is floating point; integer 1/7 would give zero and fail
	 * Perform_Checks.
	 */
	double gamma = 1/7.0;
	double S0 = 0.999999;
	double I0 = 0.000001;
	int POPULATION = 660000;
	/**
	 * Static and shared by every instance; run derives both its step and its recording interval
	 * from it.
	 */
	static double MaxTime=365.0;
	double t;

	// Compartment Variables
	double S,I,R;

	// Compartment RHS
	double [] Pop	= new double [3];
	/**
	 * Holds the latest output of Diff and is overwritten on each call.
	 */
	double [] dPop 	= new double [3];
	
	// Trackers
	ArrayList<Double> alI;
	/**
	 * Incidence from calcIncidence, one entry per recorded time; the first entry is always 0.
	 */
	ArrayList<Double> alIr;
	ArrayList<Double> alR;
	ArrayList<Double> alS;
	ArrayList<Double> alt;
	
	public static MultiEvo me=null;
	
	public static void maino(String[]args) {
		SIR def=new SIR();
		for(int i =0;i<100;i++) {
			def.run();
		}
		new SimpleGraph(def.alIr,SimpleGraph.LINE_GRAPH);
	}
	
	public static void main(String[] args) {
		SIR def=new SIR();
		def.run();
		
		ArrayList<Double> tvc=Compare.tocompare(def.alt,"FRA",2009,true);
		
		MultiEvo.Graphable grapher=new MultiEvo.Graphable() {
			@Override
			public void eval(double[] dna) {
				SIR sir=new SIR(dna);
				sir.run();
				time=sir.alt;
				real=Compare.tocompare();
				pred=sir.alIr;
			}
		};
		
		// A rejected run records nothing, so alIr would hold only its leading zero; a large fixed
		// error is returned instead of comparing that.
		MultiEvo.EvoAlgo eva=new MultiEvo.EvoAlgo() {
			@Override
			public double eval(double[] dna) {
				SIR sir=new SIR(dna);
				if(!sir.run()) {
					return 99999999;
				}
				return Compare.error(Compare.tocompare(), sir.alIr);
			}
		};
		
		me=new MultiEvo(5,eva,grapher);
		
		MultiEvo.DNAChecker dnc=new MultiEvo.DNAChecker() {
			@Override public boolean check(double[] dna) {
				SIR sir=new SIR(dna);
				return sir.Perform_Checks();
			}
		};
		
		me.addChecking(dnc);
		me.run();
		SIR best=new SIR(me.bestDNA());
		best.run();
		
		SimpleGraph sg=new SimpleGraph(best.alt,"Java SIR Model");
		sg.addGraph(tvc, Color.black);
		// Example: 100 genomes gives max 20 and skip 2, so i runs 0,2,…,16 and alpha falls from 85
		// to 10+0.2*75=25.
		int max=me.population.size()/5;
		int skip=(int)Math.ceil(max/10.0);
		for(int i =0;i<max-skip;i+=skip) {
			SIR sample=new SIR(me.dnaAt(i));
			sample.run();
			int alpha=(int)(10+((max-i)/(double)max)*75);
			sg.addGraphNoUpdate(sample.alIr, new Color(255, 30, 145,alpha));
		}
		
		System.out.println("Pop:"+best.POPULATION+", I0:"+best.I0+", gamma:"+best.gamma+", beta:"+best.beta);
	}

	public SIR(double [] dna) {
		// Genes pass through MultiEvo.scale with the bounds shown; I0, the complement of S0, and
		// POPULATION use the result as a power of ten.
		gamma=MultiEvo.scale(dna[0],0,8.0);
		beta=MultiEvo.scale(dna[1],0.0,8.0);
		I0=Math.pow(10.0,MultiEvo.scale(dna[2],-25.0,-5.0));
		S0=1-Math.pow(10.0,MultiEvo.scale(dna[3],-25.0,-5.0));
		POPULATION=(int)Math.pow(10.0,MultiEvo.scale(dna[4],2,8));
	}

	public SIR() {};
	
	/**
	 * Each entry is (1-S[i])-(1-S[i-1]) over the time gap, which is S[i-1]-S[i] per unit time in
	 * people. Example: S going from 500 to 480 over 1.825 gives about 10.96.
	 */
	public void calcIncidence() {
		alIr=new ArrayList<Double>();
		double st=0;
		double valm=0;
		double val0=0;
		double avg;
		alIr.add(0.0);
		for(int i = 1;i<alt.size();i++) {
			valm=(1-alS.get(i-1));
			val0=(1-alS.get(i));
			avg = (val0-valm);
			avg/=(alt.get(i)-alt.get(i-1));
			st = avg;
			alIr.add(st);
		}
	}
	
	/**
	 * Converts the time values in place by dividing each by 7.
	 */
	public static void makeWeeks(ArrayList<Double> alt) {
		for(int i =0;i<alt.size();i++) {
			alt.set(i,alt.get(i)/7);
		}
	}
	
	public boolean run(){
		alI=new ArrayList<Double>();
		alR=new ArrayList<Double>();
		alS=new ArrayList<Double>();
		alt=new ArrayList<Double>();
		// calcIncidence must follow because it reads alS and alt filled here.
		boolean b=run(alI, alt, alR, alS);
		calcIncidence();
		return b;
	}

	static double totaltime=0.0;

	static long timesteps=0;

	static boolean diagnostics=true;
	static long time;
	
	public static void tst() {
		if(diagnostics)time=System.nanoTime();
	}
	
	/**
	 * Averages in milliseconds over all timed runs since start, printed on every 100th.
	 */
	public static void tend() {
		if(diagnostics) {
			time=System.nanoTime()-time;
			double tim=time/1000000.0;
			totaltime+=tim;
			timesteps++;
			if(timesteps%100 ==0) {
				tim=totaltime/timesteps;
				System.out.println("Took "+tim+"ms");
			}
		}
	}
	
	public boolean run(ArrayList<Double> alI,ArrayList<Double> alt,ArrayList<Double> alR,ArrayList<Double> alS){
		if(!Perform_Checks()) return false;

		// Declarations of variables.
		double step;
		double Every;

		// R takes the remainder so the three fractions sum to one; Perform_Checks ensures S0+I0
		// does not exceed one.
		S=S0;  I=I0;  R=1-S0-I0;  //Initial levels.

		// With MaxTime 365, step is 0.1825 and Every 1.825, so about 2000 steps and 200 records.
		step=MaxTime*0.0005;// Should be small, but you may need to change it.
		Every= MaxTime*0.005; // Interval between recorded outputs.
		t=0;

		tst();
		
		// The main time loop.
		do{
			Runge_Kutta(step);
			t=t+step;

			// Record output each time another "Every" interval is crossed.
			if(Math.floor(t/Every)>Math.floor((t-step)/Every)){
				alt.add(t);
				alI.add(I*POPULATION);
				alS.add(S*POPULATION);	
				alR.add(R*POPULATION);
			}
		}while(t<MaxTime);// Loop back for more, unless we’re done.
		
		tend();
		
		return true;
	}

	/**
	 * Returns false at the first failing rule, printing only when DEBUG is set. The last rule
	 * rejects beta/gamma below one; beta equal to gamma passes.
	 */
	boolean Perform_Checks() {
		if(S0<=0){
			if(DEBUG)System.out.println(String.format("ERROR: Initial level of susceptibles (%g) is less than or equal to zero\n",S0));
			return false;
		}else if(I0<=0){
			if(DEBUG)System.out.println(String.format("ERROR: Initial level of infecteds (%g) is less than or equal to zero\n",I0));
			return false;
		}else if(beta<=0){
			if(DEBUG)System.out.println(String.format("ERROR: Transmission rate beta (%g) is less than or equal to zero\n",beta));
			return false;
		}else if(gamma<=0){
			if(DEBUG)System.out.println(String.format("ERROR: Recovery rate gamma (%g) is less than or equal to zero\n",gamma));
			return false;
		}else if(MaxTime<=0){
			if(DEBUG)System.out.println(String.format("ERROR: Maximum run time (%g) is less than or equal to zero\n",MaxTime));
			return false;
		}else if((S0+I0)>1){
			if(DEBUG)System.out.println(String.format("WARNING: Initial level of susceptibles+infecteds (%g+%g=%g) is greater than one: ",
					S0, I0, S0+I0));
			return false;
		}else if(beta<gamma){
			if(DEBUG)System.out.println(String.format("WARNING: Basic reproductive ratio (R_0=%g) is less than one\n",beta/gamma));
			return false;
		}else{
			return true;
		}
	}

	void Runge_Kutta(double step){
		double dPop1[] =new double[3];
		double dPop2[] =new double[3];
		double dPop3[] =new double[3];
		double dPop4[] =new double[3];
		double tmpPop[]=new double[3];
		int i;
		double initialPop[]=new double[3];  
		initialPop[0] = S;
		initialPop[1]= I;
		initialPop[2] = R;

		// First stage
		Diff(initialPop);
		for(i = 0; i<3; i++){
			dPop1[i]=dPop[i];
			tmpPop[i]=initialPop[i]+dPop1[i]*step/2.0;
		};

		// Second stage
		Diff(tmpPop);
		for (i = 0; i<3; i++){
			dPop2[i] = dPop[i];
			tmpPop[i]=initialPop[i]+dPop2[i]*step/2.0;
		}

		// Third stage
		Diff(tmpPop);
		for(i = 0; i<3; i++){
			dPop3[i] = dPop[i];
			tmpPop[i]=initialPop[i]+dPop3[i]*step;
		}

		// Fourth stage and weighted combination
		Diff(tmpPop);
		for(i = 0; i<3; i++){
			dPop4[i] = dPop[i];
			tmpPop[i]=initialPop[i]+(dPop1[i]/6.0+dPop2[i]/3.0+dPop3[i]/3.0+dPop4[i]/6.0)*step;
		}
		S=tmpPop[0]; I= tmpPop[1]; R=tmpPop[2];
	}

	/**
	 * The parameter Pop hides the field. The three derivatives sum to zero, so the total fraction
	 * stays constant apart from rounding.
	 */
	void Diff(double[] Pop){
		double tmpS,tmpI,tmpR;
		tmpS=Pop[0];  tmpI=Pop[1]; tmpR=Pop[2];
		dPop[0]=-beta*tmpS*tmpI;
		dPop[1]=beta*tmpS*tmpI-gamma*tmpI;
		dPop[2]=gamma*tmpI; //recovery rate
	}
}
