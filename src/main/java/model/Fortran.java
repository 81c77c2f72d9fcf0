/*
 * Simulates an SIR epidemic plus a cumulative-incidence counter with fixed-step fourth-order
 * Runge-Kutta, using 0-based arrays. subprop builds the starting state and hands it to RK4, which
 * records the counter at every step. weekly then turns those readings into scaled weekly counts.
 * main compares the result with a smoothed observed series by summed absolute error. main also
 * wires a slider that overwrites param[8] and reruns the simulation for the graph.
 */
package model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import utils.ChangeVarGraph;

public class Fortran {
	
	public static final Random rand=new Random();

	public static void main(String[] args) {
		// The observed weekly series is smoothed before use, and its length sets how many weeks
		// are simulated.
		double y[] = SetSelector.smooth(7.5,SetSelector.getData("USA", 2009, true,SetSelector.TOTAL_AB),20);
		
		double dt = 0.5;
		int nstep = 100;
		int nweeks = y.length;
		double[] param=new double[12];
		ChangeVarGraph cvg=new ChangeVarGraph();
		// Each slider change sets alpha to e raised to the slider value, so the range -10..10
		// spans about 4.5e-5 to 22026. It then reruns subprop and redraws the graph. The listener
		// shares the param array with main, so it sees the values assigned below.
		ChangeListener cl=new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				ArrayList<Double> alx=new ArrayList<Double>();
				param[8]=Math.exp(cvg.getValue("Slider"));
				System.out.println(Math.exp(cvg.getValue("Slider")));
				double[] x=subprop(null,dt,nstep,nweeks,param,0);
				for(int i=0;i<x.length;i++) alx.add(x[i]);
				cvg.updateGraph(alx);
				cvg.sg.updateBounds(false);
			}
		};
		cvg.setListener(cl);
		cvg.addSlider(-10,10,"Slider");
		
		param[0]=0.0012;//R0min
		param[1]=100;//deltaR
		param[2]=10.2;//aparam
		param[3]=5000;//pC
		param[4]=100;//seed
		param[5]=125;//Tg
		param[6]=.00005;//fNeff
		param[7]=22000;//t0
		param[8]=98.7;//alpha
		param[9]=10;//delta
		param[10]=100;//ts
		param[11]=100;//dur
		double[] x=subprop(null,dt,nstep,nweeks,param,0);
		System.out.println(Arrays.toString(x));
		
		double chi2=calcFit(y,null,x,nweeks);
		System.out.println("fit: "+chi2);
	}
	
	/*
     * param[0]=R0min
     * param[1]=deltaR
     * param[2]=aparam
     * param[3]=pC
     * param[4]=seed
     * param[5]=Tg
     * param[6]=fNeff
     * param[7]=t0
     * param[8]=alpha
     * param[9]=delta
     * param[10]=ts
     * param[11]=dur
     */
	
	public static double[] subprop(double[] gamay,double dt,int nstep, int nweeks, double[] param, double chi2) {

		// r receives each week's effective reproduction number, dsdt one cumulative-incidence
		// reading per RK4 step, and x the weekly output.
		double[] x=new double[nweeks];
		double[] r=new double[nweeks];
		double[] x0=new double[4];
		double[] dsdt=new double[nweeks*nstep];

		double R0min=param[0];
		double deltaR=param[1];
		double aparam=param[2];
		double pC=param[3];
		double seed=param[4];
		double Tg=param[5];
		double fNeff=param[6];
		double t0=param[7];
		double alpha=param[8];
		double delta=param[9];
		double ts=param[10];
		double dur=param[11];

		// State order is susceptible, infected, recovered, cumulative incidence. Susceptibles
		// start at fNeff minus the one infected.
		x0[1]=1;//infected
		x0[0]=fNeff-x0[1];//susceptible
		x0[2]=0;//recovered
		x0[3]=0;//increment of incidence
				
		for(int q = 0;q<dsdt.length;q++) dsdt[q]=0;
		
		RK4(dt,nweeks,nstep,x0,param,dsdt,r);
		
		weekly(nweeks,nstep,dsdt,x,pC);
		return x;
	}
	
	//RUNGE-KUTTA
	private static void RK4(double dt, int nweeks, int nstep, double[] y, double[] param, double[] dsdt, double[] r) {
		double tmpY[]=new double[4];
        double param3[]=new double[3];
        double dPop1[]=new double[4];
        double dPop2[]=new double[4];
        double dPop3[]=new double[4];
        double dPop4[]=new double[4];
        double SIR[][] = new double[nweeks][4];
        
        double R0min=param[0];
        double deltaR=param[1];
        double aparam=param[2];
        double pC=param[3];
        double seed=param[4];
        double Tg=param[5];
        double fNeff=param[6];
        double t0=param[7];
        double alpha=param[8];
        double delta=param[9];
        double ts=param[10];
        double dur=param[11];

        // param3 holds the transmission rate (R0 divided by Tg), the generation time Tg, and the
        // population fNeff, in the slots diff reads.
        param3[0]=R0min/Tg;
        param3[1]=Tg;
        param3[2]=fNeff;
        for(int q = 0;q<dsdt.length;q++) dsdt[q]=0;
        for(int iweek=0; iweek<nweeks; iweek++) {
            for(int j=0;j<4;j++) SIR[iweek][j]=y[j];
            for(int istep=0; istep<nstep; istep++) {
                double time = dt*(istep+iweek*nstep);
                // Steps whose time is before t0 leave the state untouched, yet dsdt still records
                // it, so the counter stays flat until t0. With dt=0.5 and nstep=100, each week
                // covers 50 time units.
                if(time>=t0) {
                    // The effective R0 is R0min times (1+deltaR·e^-aparam) times (1-alpha), then
                    // divided by Tg to give a per-time transmission rate.
                    param3[0]=R0min*(1+deltaR*Math.exp(-aparam))*(1-alpha);
                    param3[0]=param3[0]/Tg;
                    diff(param3,y,dPop1);
                    for(int k=0;k<4;k++) tmpY[k]=y[k]+(dt*dPop1[k])/2.;

                    diff(param3,tmpY,dPop2);
                    for(int k=0;k<4;k++) tmpY[k]=y[k]+(dt*dPop2[k])/2.;

                    diff(param3,tmpY,dPop3);
                    for(int k=0;k<4;k++) tmpY[k]=y[k]+dt*dPop3[k];

                    diff(param3,tmpY,dPop4);
                    for(int k=0;k<4;k++) {
                        tmpY[k]=y[k]+dt*(dPop1[k]/6.+dPop2[k]/3.+dPop3[k]/3.+dPop4[k]/6.);
                        y[k]=tmpY[k];
                    }
                }
                // Steps are numbered continuously across weeks, so week 2, step 5 with nstep=100
                // writes dsdt[205].
                int ind=(istep + iweek*nstep);
                dsdt[ind]=y[3];
            }
            r[iweek]=param3[0]*Tg;
        }
    }
	
	private static void diff(double[] Param, double[] Pop, double[] dPop) {
        dPop[0]=-Param[0]*Pop[0]*Pop[1]/Param[2];
        dPop[1]=Param[0]*Pop[0]*Pop[1]/Param[2]-Pop[1]/Param[1];
        dPop[2]=Pop[1]/Param[1];
        dPop[3]=Param[0]*Pop[0]*Pop[1]/Param[2];
    }
	
	/**
	 * Week i is the cumulative value at the next week's first step minus that at its first step.
	 * The loop stops one short, so the last entry stays zero.
	 */
	private static void weekly(int iweek, int nstep, double[] dsdt, double[]x, double pC) {
        for(int i=0;i<iweek-1; i++) {
            x[i]=dsdt[(1+i)*nstep] - dsdt[i*nstep];
        }
        // The scaling by pC runs after the differencing and covers every entry, including the last
        // one, which stays zero.
        for(int q = 0; q<x.length; q++) {
        	x[q] = x[q]*pC;
        }
	}

    /**
     * Sums |y[i]-x[i]| over the first iweek weeks, so both arrays must have at least that many
     * entries.
     */
    private static double calcFit(double[] y, double[] gamay, double[] x, int iweek) {
        double sum=0;
        for(int i=0;i<iweek;i++) {
            double val=Math.abs(y[i]-x[i]);
            sum=sum+val;
        }
        return sum;
    }
    
}
