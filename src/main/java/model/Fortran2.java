/*
 * Runs a 1-based variant of the SIR plus incidence Runge-Kutta model, in which slot 0 of each
 * array is never used. It raises R0 by a factor (1+delta) during a window of weeks. subprop seeds
 * the state, and RK4 updates it in place while recording cumulative incidence at each step. weekly
 * differences those readings, scales them by pC and adds seed. calcFit then scores the weekly
 * series against observations by whichever measure the static fitType selects. gammaOf precomputes
 * ln(y!) for the log-likelihood measure.
 */
package model;

import java.util.Arrays;

public class Fortran2 {
	//1-based indices into the population vector:
	//y[1]=susceptible
	//y[2]=infected
	//y[3]=recovered
	//y[4]=cumulative incidence

	//y variables
	public final static int INCIDENCE=4;
	public final static int SUSCEPTIBLE=1;
	public final static int RECOVERED=3;
	public final static int INFECTED=2;
	public static int siri=4;
	
	public static void main(String[] args) {
		double dt=0.1;//grid spacing

		double[] y = SetSelector.getData("FRA", 2009,true,SetSelector.TOTAL_AB);
		double gamay[]=gammaOf(y);

		int nweeks=52;
		
		double[] param=new double[13];

		param[1]=1.4;//R0min=param[1];
		param[2]=0;//deltaR=param[2];
		param[3]=0;//aparam=param[3];
		param[4]=0.05;//pC=param[4];
		param[5]=5;//seed=param[5];
		param[6]=0.37142857142857144;//Tg=param[6];
		param[7]=1e6;//fNeff=param[7];
		param[8]=0;//t0=param[8];
		param[9]=0;//alpha=param[9];
		param[10]=0;//delta=param[10];
		param[11]=0;//ts=param[11];
		param[12]=0;//dur=param[12];

		// The number of steps per week is chosen so that one week spans one time unit; for
		// example, dt=0.1 gives nstep=10.
		int nstep=(int) Math.round(1/dt);
		double[] x=subprop(dt,nstep,nweeks,param);
		
		System.out.println(Arrays.toString(x));
		System.out.println(Arrays.toString(y));
		System.out.println(Arrays.toString(gamay));
		
		double chi2=calcFit(y,gamay,x,nweeks);
		System.out.println("size: "+x.length);
		System.out.println("Error: "+chi2);
	}
	
	public static double[] subprop(double dt,int nstep, int nweeks, double[] param) {
		
		// x holds the weekly incidence
		// dsdt holds the cumulative incidence at every RK4 step
		double x[]=new double[nweeks];
		double Rvec=0;
		
		double x0[]=new double[5];
		
		// The extra slot lets dsdt be indexed from 1 up to nweeks*nstep. Index 0 is never written
		// and stays 0, so the first week's count is simply the cumulative value at its last step.
		double dsdt[]=new double[nweeks*nstep+1];

		double R0min=param[1];
        double deltaR=param[2];
        double aparam=param[3];
        double pC=param[4];
        double seed=param[5];
        double Tg=param[6];
        double fNeff=param[7];
        double t0=param[8];
        double alpha=param[9];
        double delta=param[10];
        double ts=param[11];
        double dur=param[12];

        // The named constants pick 1-based slots, so x0[0] is left at 0 and never read.
        x0[INFECTED]=1;
        x0[SUSCEPTIBLE]=fNeff-x0[INFECTED];
        x0[RECOVERED]=0;
        x0[INCIDENCE]=0;
        
        RK4(dt,nweeks,nstep,x0,param,dsdt,Rvec);
        
        weekly(nweeks,nstep,dsdt,x,pC,seed);
        
        return x;
	}
	
	/*
     * param[1]=R0min
     * param[2]=deltaR
     * param[3]=aparam
     * param[4]=pC
     * param[5]=seed
     * param[6]=Tg
     * param[7]=fNeff
     * param[8]=t0
     * param[9]=alpha
     * param[10]=delta
     * param[11]=ts
     * param[12]=dur
     */
	
	//RUNGE-KUTTA
	private static void RK4(double dt, int nweeks, int nstep, double[] Y, double[] param, double[] dsdt, double Rvec) {
		double tmpY[]=new double[5];
        double param3[]=new double[4];
        double dPop1[]=new double[5];
        double dPop2[]=new double[5];
        double dPop3[]=new double[5];
        double dPop4[]=new double[5];
        double SIR[][] = new double[nweeks+1][5];
        
        double R0min=param[1];
        double deltaR=param[2];
        double aparam=param[3];
        double pC=param[4];
        double seed=param[5];
        double Tg=param[6];
        double fNeff=param[7];
        double t0=param[8];
        double alpha=param[9];
        double delta=param[10];
        double ts=param[11];
        double dur=param[12];

        // param3 is also 1-based: [1] is the transmission rate, [2] is Tg and [3] is the
        // population fNeff.
        param3[1]=R0min/Tg;
        param3[2]=Tg;
        param3[3]=fNeff;
        //All of these are 1 index
        for(int iweek=1;iweek<=nweeks; iweek++) {
            for(int j=1;j<=4;j++) SIR[iweek][j]=Y[j];
            for(int istep=1;istep<=nstep; istep++) {
                // Time runs dt·1 through dt·nstep in week 1 and continues from there, so with
                // dt=0.1 and nstep=10 week 3 covers 2.1 to 3.0.
                double time = dt*(istep+(iweek-1)*nstep);
                if(time>=t0) {
                    param3[1]=R0min;
                    // Week numbers, not time, control the window. For example, with ts=10, dur=3
                    // and delta=0.5, weeks 10 through 13 use 1.5 times R0min. With ts=0 and dur=0
                    // the test never passes, because iweek starts at 1.
                    if(iweek>=ts && iweek<=ts+dur) param3[1]=R0min*(1+delta);
                    param3[1]=param3[1]/Tg;
                    diff(param3,Y,dPop1);
                    for(int k=1;k<=4;k++) tmpY[k]=Y[k]+(dt*dPop1[k])/2.;

                    diff(param3,tmpY,dPop2);
                    for(int k=1;k<=4;k++) tmpY[k]=Y[k]+(dt*dPop2[k])/2.;

                    diff(param3,tmpY,dPop3);
                    for(int k=1;k<=4;k++) tmpY[k]=Y[k]+dt*dPop3[k];

                    diff(param3,tmpY,dPop4);
                    for(int k=1;k<=4;k++) {
                        tmpY[k]=Y[k]+dt*(dPop1[k]/6.+dPop2[k]/3.+dPop3[k]/3.+dPop4[k]/6.);
                        Y[k]=tmpY[k];
                    }
                }
                // The reading is taken after the step, or unchanged before t0, and goes to index
                // 1..nweeks*nstep, which matches the indices weekly reads.
                dsdt[istep + (iweek-1)*nstep]=Y[INCIDENCE];
            }
            Rvec=param3[1]*Tg;
        }
	}
	
	private static void diff(double[] param, double[] pop, double[] dPop) {
        	dPop[SUSCEPTIBLE]=-param[1]*pop[SUSCEPTIBLE]*pop[INFECTED]/param[3];
        	dPop[INFECTED]=param[1]*pop[SUSCEPTIBLE]*pop[INFECTED]/param[3]-pop[INFECTED]/param[2];
        	dPop[RECOVERED]=pop[INFECTED]/param[2];
        	dPop[INCIDENCE]=param[1]*pop[SUSCEPTIBLE]*pop[INFECTED]/param[3];
    }
	
	/**
	 * Example: nstep=10, week 0 takes dsdt[10]-dsdt[0]; a difference of 200 with pC=0.05 and
	 * seed=5 gives 15.
	 */
	private static void weekly(int iweek, int nstep, double[] dsdt, double[]x, double pC, double seed) {
        for(int i=0;i<iweek; i++) {
        	//weekly incidence from the cumulative incidence, scaled by pC and offset by seed
            x[i]=dsdt[(i+1)*nstep] - dsdt[i*nstep];
            x[i]=x[i]*pC+seed;
        }
	}
	
	/**
	 * Series approximation of ln Γ(x), meant for positive x. It sums fixed rational terms and adds
	 * the log of sqrt(2π) times that series.
	 */
	private static double logGamma(double x) {
    	double tmp=(x-0.5)*Math.log(x+4.5)-(x+4.5);
    	double ser = 1.0+76.18009173/(x+0)-86.50532033/(x+1)+24.01409822/(x+2)
    			-1.231739516/(x+3)+0.00120858003/(x+4)-0.00000536382/(x+5);
    	return tmp+Math.log(ser*Math.sqrt(2*Math.PI));
    }

	private static double gamma(double x) { return Math.exp(logGamma(x)); }
	
	public static double[] gammaOf(double[] in) {
		double[] out=new double[in.length];
		// ln Γ(y+1) equals ln(y!), the constant term of the Poisson log-likelihood. For example,
		// y=3 gives ln 6 ≈ 1.79.
		for(int i=0;i<in.length;i++) out[i]=logGamma(in[i]+1f);
		return out;
	}

	/**
	 * This selects the measure calcFit uses. The default 0 is LOG_LIKELIHOOD, and any value
	 * outside the four constants makes calcFit return 0.
	 */
	public static int fitType=0;
	
	public static final int LOG_LIKELIHOOD=0, ABSOLUTE_ERROR=1, LOG_ERROR=2, DYNAMIC=3;
    public static double calcFit(double[] y, double[] gamay, double[] x, int iend) {
    	if(fitType==LOG_ERROR) {
    		double tot=0;
            // log(|x-y|+e) contributes exactly 1 for a perfect week. Any fit over n weeks
            // therefore totals at least n, and large misses grow only logarithmically.
            for(int i=0;i<x.length && i<=iend-1;i++) {
                tot+= Math.log(Math.abs(x[i]-y[i])+Math.E);
            }
            return tot;
    	} else if(fitType==ABSOLUTE_ERROR) {
    		double tot=0;
            for(int i=0;i<x.length && i<=iend-1;i++) {
                tot+= Math.abs(x[i]-y[i]);
            }
            return tot;
    	} else if(fitType==DYNAMIC) {
    		//peak height error scaled to 0..52, plus start, end and range errors of the epidemic
    		double fit=0;
    		double ymax=0;
            double xmax=0;
            for(int i=0;i<x.length && i<=iend-1;i++) {
                if(y[i]>ymax) ymax=y[i];
                if(x[i]>xmax) xmax=x[i];
            }
            // Peak error, relative to the model's peak and scaled by 52. For example, an observed
            // peak of 100 against a model peak of 80 adds 20/80·52 = 13.
            fit+=Math.abs(ymax-xmax)/xmax*52;
    		int xst=0;
    		int xen=0;
    		int yst=0;
    		int yen=0;
    		// The threshold is the observed peak divided by e. An index of 0 also means "not yet
    		// found", so the first series entry can never count as a start or end. An end is only
    		// recorded once a start has been found above 0.
    		for(int i=0;i<x.length && i<=iend-1;i++) {
    			if(xst==0 && x[i]>=ymax/Math.E) xst=i;
        		if(xst!=0 && xen==0 && x[i]<=ymax/Math.E) xen=i;
        		if(yst==0 && y[i]>=ymax/Math.E) yst=i;
        		if(yst!=0 && yen==0 && y[i]<=ymax/Math.E) yen=i;
    		}
    		//xst and yst are the first indices where x and y reach ymax/e
    		fit+=Math.abs(xst-yst);
    		System.out.println("Start error is "+Math.abs(xst-yst));
    		// This compares the heights at each series' own start and end crossings, relative to
    		// the model peak and doubled. The next line doubles the gap between the two epidemic
    		// durations in weeks.
    		fit+=Math.abs(x[xst]-y[yst])/xmax*2;
    		fit+=Math.abs(x[xen]-y[yen])/xmax*2;
    		fit+=Math.abs((xen-xst)-(yen-yst))*2;
    		System.out.println("Range error is "+(Math.abs((xen-xst)-(yen-yst))*2));
            return fit;
    	} else if(fitType==LOG_LIKELIHOOD) {
            double sum=0;
            for(int i=0;i<x.length && i<=iend-1;i++) {
                // Poisson log-likelihood term y·ln x − x − ln(y!). The sum is negated so smaller
                // is better, like the other measures. x[i] must be positive for the term to stay
                // finite.
                double val=y[i]*Math.log(x[i])-x[i]-gamay[i];
                sum=sum+val;
            }
            return -sum;
    	} 
    	return 0;
    }
    
}
