/*
 * Fits a four-parameter epidemic curve (R0, pC, t0 and a seed value) to one season of weekly case
 * data and draws the result in a Swing window. The panel's controls feed one shared listener,
 * which loads data through getData, fits it through fitdata with either evoFitter or nmFitter, and
 * swaps the new graph and histograms into the centre panel. Both fitters turn their candidate
 * parameters into a curve through Fortran2.subprop and score it with Fortran2.calcFit up to the
 * chosen cutoff week. Static fields carry state between calls: the plot mode (showGraphs), the
 * last score (bestFit), the histogram panel (histos) and cached data, so these methods are not
 * meant to run at the same time.
 */
package model;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Scanner;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.math3.analysis.MultivariateFunction;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.NelderMeadSimplex;

import utils.Histogram;
import utils.ImageSequence;
import utils.MultiEvo;
import utils.SimpleGraph;
import utils.Translator;

public class Fitter {
	
	public static final int NELDER_MEAD=1;
	public static final int EVOLUTIONARY=0;
	/**
	 * Stays true, so the two fitter radio buttons are always wired to the refit listener below.
	 */
	public static final boolean pullFromWeb=true;
			
	public static void main(String[] args){
		showPanel();
	}
	/**
	 * Change-detection keys for the panel: lasthash covers every input that changes the fit, and
	 * graphhash covers only the inputs that change which data are loaded.
	 */
	static int lasthash=0;
	static int graphhash=0;
	/**
	 * Time of the last refit attempt, used to drop events that arrive within 100 ms of it.
	 */
	static long lastTime=0;
	static double[] paneldata = null;
	/**
	 * Starts at 53, outside the slider's 1..52 range, so the first slider event always counts as a
	 * change.
	 */
	static int jsval = 53;
	/**
	 * Builds and shows the main window. Every control calls the same listener, act, which refits
	 * only when its combined input key differs from the last one.
	 */
	public static void showPanel(){
		JPanel allPanel = new JPanel();
		allPanel.setLayout(new BorderLayout());
		
		JPanel centerPanel = new JPanel(new BorderLayout());
		allPanel.add(centerPanel,BorderLayout.CENTER);
		
		ArrayList<String> al = new ArrayList<String>();
		Scanner scan = null;
		try {
			// Each line of this list must contain the country code between '(' and ')', because
			// act cuts the code out of the selected line.
			scan = new Scanner(new URL("http://www.flu-data.example/Flu_Data/countries.txt").openStream());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the list can't be fetched it stays empty, and the window still opens.
		while(scan!=null && scan.hasNextLine()){
			String lin = scan.nextLine();
			al.add(lin);
		}
		if(scan!=null){scan.close();}
		String[] strs = new String[al.size()];
		strs=al.toArray(strs);
		JList<String> jl = new JList<String>(strs);
		JScrollPane jsp = new JScrollPane(jl);
		
		JPanel sliderPanel = new JPanel();
		sliderPanel.setLayout(new BoxLayout(sliderPanel,BoxLayout.X_AXIS));
		final JSlider jsl = new JSlider(JSlider.HORIZONTAL);
		// The slider picks the cutoff week, 1 to 52, that the fit may use; it starts at 52, the
		// whole season.
		jsl.setMaximum(52);
		jsl.setMinimum(1);
		jsl.setValue(52);
		jsl.setMajorTickSpacing(10);
		jsl.setMinorTickSpacing(1);
		sliderPanel.add(new JLabel("                "));
		sliderPanel.add(jsl);
		sliderPanel.add(new JLabel("        "));
		
		JPanel setPanel = new JPanel();
		setPanel.setLayout(new BoxLayout(setPanel,BoxLayout.Y_AXIS));
		final JComboBox<Integer> jcb = new JComboBox<Integer>(new Integer[]{2005,2006,2007,2008,2009,2010,2011,2012,2013,2014});
		// Index 7 selects 2012 at start-up.
		jcb.setSelectedIndex(7);
		JComboBox<String> jcbtype = new JComboBox<>(new String[]{"Total A and B","Total A", "Total B", "H1", "H1N1", "H3", "H5"});
		setPanel.add(jcb);
		setPanel.add(jcbtype);
		setPanel.add(jcb);
		
		
		final JRadioButton nelder = new JRadioButton("Nelder-Mead");
		final JRadioButton evo = new JRadioButton("Evolutionary");
		evo.setSelected(true);
		
		final JComboBox<String> jcbgood =new JComboBox<>(new String[]{"Log Likelihood", "Absolute Error", "Log Error"});
		final ButtonGroup group = new ButtonGroup();
		group.add(nelder);
		group.add(evo);
		
		final ActionListener act = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Debounce: several listeners can fire for one user action, and a second call
				// within 100 ms is ignored. Early returns skip the lastTime update, so the next
				// event is tried again at once.
				if((System.currentTimeMillis()-lastTime)>100){
					String c = jl.getSelectedValue();
					if(c==null){return;}
					c=c.substring(c.indexOf('(')+1,c.indexOf(')'));
					int year =  jcb.getItemAt(jcb.getSelectedIndex());
					int type = EVOLUTIONARY;
					int weekend = jsl.getValue();
					if(nelder.isSelected())
						type=NELDER_MEAD;
					// Mixes every fit input into one int. For example, type 1 adds 400 and week 52
					// adds 244400 on top of year and country hash. Different inputs can give the
					// same sum, in which case no refit happens.
					int hash = year+c.hashCode()+type*400+weekend*4700-distype*71-Fortran2.fitType*131;
					// Depends only on year, country and data type, so moving the slider or
					// switching the fitter reuses the cached paneldata and does not fetch again.
					int grash = year+c.hashCode()+-distype*71;
					if(hash!=lasthash){
						// Mode 1 draws into an image buffer and has showParams build the histos
						// panel that is added to the south side below.
						showGraphs=1;
						Translator.ISO3 i3 = Translator.ISO3(c);
						if(i3==null){return;}
						if(grash!=graphhash){
							paneldata = getData(i3,year);
							graphhash=grash;
						}
						SimpleGraph sg = fitdata(i3,paneldata,year,weekend,type);
						// The old graph and histograms go; the cutoff slider stays.
						for(Component old:centerPanel.getComponents()){if(old!=sliderPanel){centerPanel.remove(old);}}
						centerPanel.add(sg.gp,BorderLayout.CENTER);
						centerPanel.add(histos,BorderLayout.SOUTH);
						allPanel.revalidate();
						lasthash=hash;
					}
					lastTime=System.currentTimeMillis();
				}
			}
		};
		jcbtype.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Maps each entry in the data-type box, by position, to a SetSelector constant, so
				// both lists must stay in the same order.
				int sel = jcbtype.getSelectedIndex();
				if(sel==0){distype=SetSelector.TOTAL_AB;}
				if(sel==1){distype=SetSelector.TOTAL_A;}
				if(sel==2){distype=SetSelector.TOTAL_B;}
				if(sel==3){distype=SetSelector.H1;}
				if(sel==4){distype=SetSelector.H1N1;}
				if(sel==5){distype=SetSelector.H3;}
				if(sel==6){distype=SetSelector.H5;}
				act.actionPerformed(null);
			}
		});
		jcbgood.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int sel = jcbgood.getSelectedIndex();
				// The goodness box has three entries, so the listener assigns one of the first
				// three fit types.
				if(sel==0){Fortran2.fitType=Fortran2.LOG_LIKELIHOOD;}
				if(sel==1){Fortran2.fitType=Fortran2.ABSOLUTE_ERROR;}
				if(sel==2){Fortran2.fitType=Fortran2.LOG_ERROR;}
				if(sel==3){Fortran2.fitType=Fortran2.DYNAMIC;}
				act.actionPerformed(null);
			}
		});
		jcb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				act.actionPerformed(null);
			}
		});
		jl.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				act.actionPerformed(null);
			}
		});
		jsl.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Slider change events fire repeatedly while dragging; a refit runs only when the
				// value actually differs from the last one seen.
				if(jsval!=jsl.getValue()){
					act.actionPerformed(null);
					jsval=jsl.getValue();
				}
			}
		});
		
		centerPanel.add(sliderPanel,BorderLayout.NORTH);
		if(pullFromWeb){
			nelder.addActionListener(act);
			evo.addActionListener(act);
		}
		
		JFrame jf = new JFrame();
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		jf.setSize(1000,600);
		jf.add(allPanel);
		allPanel.add(jp,BorderLayout.WEST);
		jp.add(setPanel,BorderLayout.NORTH);
		jp.add(jsp,BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.setLayout(new BoxLayout(buttons,BoxLayout.Y_AXIS));
		jp.add(buttons,BorderLayout.SOUTH);
		buttons.add(evo);
		buttons.add(nelder);
		buttons.add(jcbgood);
		jf.setVisible(true);
		jf.setExtendedState(jf.getExtendedState() | JFrame.MAXIMIZED_BOTH);
		jf.setState(JFrame.MAXIMIZED_BOTH);
		// Selecting index 43 fires the list listener and starts the first fit. If the list is
		// shorter, nothing is selected and act returns on the null selection.
		jl.setSelectedIndex(43);
		act.actionPerformed(null);
	}

	/**
	 * Data series chosen in the type box; getData reads it and it is part of both change keys.
	 */
	public static int distype = SetSelector.TOTAL_AB;
	public static JPanel histos = null;
	/**
	 * Plot mode read by fitdata and showParams: 2 opens real line graphs and a separate histogram
	 * window, 1 draws into a buffer for embedding, 0 skips drawing.
	 */
	private static int showGraphs = 2;
	/**
	 * Fits cutoff weeks 2 through 52, one frame per week (51 frames), and plays the frames as an
	 * image sequence. Data are loaded once and reused for every frame.
	 */
	public static void animate(String country, int year, int fitType){
		Translator.ISO3 i3 = Translator.ISO3(country);
		if(i3==null){return;}
		double[] data = getData(i3,year);
		showGraphs=1;
		int min = 2;
		int max=52;
		BufferedImage[] img = new BufferedImage[max-min+1];
		for(int i = min; i<=max; i++){
			img[i-min] = fitdata(i3,data,year,i,fitType).getImage();
		}
		new ImageSequence(img,false);
	}
	/**
	 * Runs 80 fits of the same data with the cutoff past the end of the season, then prints and
	 * plots the mean and spread of the bestFit values. Mode 0 makes fitdata return null at once,
	 * and the mode stays at 0 after this method returns.
	 */
	public static double testFitter(String country, int year, int fitType){
		
		Translator.ISO3 i3 = Translator.ISO3(country);
		if(i3==null){return 0;}
		double[] data = getData(i3,year);
		showGraphs=0;
		int runs = 80;
		double total = 0;
		ArrayList<Double> al = new ArrayList<Double>();
		for(int i = 0; i<runs; i++){
			fitdata(i3,data,year,500,fitType);
			double num = bestFit;
			total+=num;
			al.add(num);
			System.out.println(i+" / "+runs);
		}
		total/=runs;
		System.out.println("Fitter had an average error metric of "+total+" with SD "+stdev(al)[1]);
		Histogram.makeHist(al);
		return total;
	}
	public static double[] getData(Translator.ISO3 i3, int year){
		boolean halfYear = false;
		// Latitude above 23 is treated as the northern hemisphere; the half-year flag is passed on
		// to SetSelector.
		if(i3.lat>23){//northern hemisphere
			//use half year
			halfYear=true;
		}
		return SetSelector.getData(i3.ISO3,year,halfYear, distype);
	}
	public static SimpleGraph fit(String country, int year, int end, int fitType){
		Translator.ISO3 i3 = Translator.ISO3(country);
		if(i3==null){return null;}
		double[] data = getData(i3,year);
		return fitdata(i3,data,year,end,fitType);
	}

	/**
	 * Score of the most recent fit, written by whichever fitter ran last and read by fitdata and
	 * testFitter.
	 */
	public static double bestFit = 0;
	
	/**
	 * Runs the selected fitter and plots its curves over the observed data. An unknown fitType
	 * leaves guess null, which fails when the curves are drawn. In mode 0 the result is null after
	 * the fit, and only bestFit carries the outcome.
	 */
	public static SimpleGraph fitdata(Translator.ISO3 i3,double[] data, int year, int end, int fitType){
		LinkedList<ArrayList<Double>> guess = null;
		if(fitType==EVOLUTIONARY){
			guess = evoFitter(data,i3,end);
		}else if(fitType==NELDER_MEAD){
			guess = nmFitter(data,i3,end);
		}
		ArrayList<Double> alx = new ArrayList<Double>();
		ArrayList<Double> aly = new ArrayList<Double>();
		double max = 0;
		for(int i = 0; i<data.length; i++){
			aly.add(data[i]);
			if(data[i]>max){
				max=data[i];
			}
			alx.add(i+1.0);
		}
		SimpleGraph sg = null;
		if(showGraphs==2){
			sg = new SimpleGraph(SimpleGraph.LINE_GRAPH);
		}else if(showGraphs==1){
			sg = new SimpleGraph(SimpleGraph.BUFFER_ONLY);
		}else if(showGraphs==0){
			return sg;
		}
		sg.xx = alx;
		// now make our graphs
		double alpha = 120;
		// Curves are drawn from the end of the list to the front, and each one is more opaque than
		// the last. With 4 curves, minus is 30 and the alphas are 2.5, 32.5, 62.5 and 92.5, so the
		// first curve is the most visible; alpha always stays below 122.5.
		double minus = alpha/guess.size();
		alpha=2.5;
		Iterator<ArrayList<Double>> it = guess.descendingIterator();
		while(it.hasNext()){
			sg.addGraph(it.next(),new Color(244,101,68,(int)Math.round(alpha)));
			alpha+=minus;
		}
		// The first curve is redrawn in solid red on top. For the evolutionary fitter that is
		// population index 0, the entry whose score becomes bestFit.
		sg.addGraph(guess.getFirst(),new Color(255,25,50));
		
		sg.addGraph(aly,new Color(40,30,100));
		if(i3.lat>23){
			sg.setName(i3.country+" ILI "+year);
		}else{
			// Seasons at or south of latitude 23 span two calendar years, so the title shows a
			// year range.
			sg.setName(i3.country+" ILI "+year +" - "+(year+1));
		}
		sg.setXLabel("Goodness of Fit = "+bestFit);
		sg.setYLabel("Cases");
		sg.drawVerticalLine(end);
		sg.setBounds(1, 52, 0, max+max/5);
		return sg;
	}
	/**
	 * Searches the four genes with MultiEvo and returns simulated curves for a sample of the best
	 * candidates. The same gene-to-parameter mapping appears in the checker, the evaluator and the
	 * readout loop, and all three must be kept in step.
	 */
	private static LinkedList<ArrayList<Double>> evoFitter(double[] data, Translator.ISO3 country, int end){
		double dt = 0.10;
		int nweeks = 52;
		// With dt = 0.10 this gives 10 steps per week.
		int nstep = (int) Math.round((1/dt));

	//-------------- first, set the seed value
		double seed = (data[0]+data[data.length-1])/2;
		double Tg = 13d / 35d;
	//Neff (population size randomly mixed)
		double fNeff = country.population;
		System.out.println("EVO: I think the seed is "+seed+" and the population is "+fNeff +" with cutoff @ "+end);
		
		MultiEvo.DNAChecker dc = new MultiEvo.DNAChecker() {
			public boolean check(double[] dna) {
				// Rejects any candidate for which checkError finds at least one parameter out of
				// range.
				double R0min = MultiEvo.scale(dna[0], 1.1, 5);
				double pC = Math.pow(10,MultiEvo.scale(dna[1], -57, -1));
				double t0 = MultiEvo.scale(dna[2], 0, 40);
				double sd = MultiEvo.scale(dna[3], 1, seed*5+2);
				double err = checkError(pC,R0min,t0,sd);
				if(err>0){
					return false;
				}
				return true;
			}
		};
		final double[] gamay = Fortran2.gammaOf(data);
		MultiEvo me = new MultiEvo(4,new MultiEvo.EvoAlgo() {
			public double eval(double[] dna) {
				// Only slots 1, 4, 5, 6, 7 and 8 of the 13-slot array are set; the rest stay zero.
				double[] param =  new double[13];
				param[6] = Tg;
				param[7] = fNeff;
				double R0min = MultiEvo.scale(dna[0], 1.1, 5);
				double pC = Math.pow(10,MultiEvo.scale(dna[1], -57, -1));
				double t0 = MultiEvo.scale(dna[2], 0, 40);
				double sd = MultiEvo.scale(dna[3], 1, seed*5+2);
				param[1] = R0min;
				param[4] = pC;
				param[8] = t0;
				param[5] = sd;
				double[] guess = Fortran2.subprop(dt, nstep, nweeks, param);
				// gamay is computed once, outside the evaluator, and shared by every evaluation.
				double total = Fortran2.calcFit(data,gamay,guess, end);
				return total;
			}
		});
		me.addChecking(dc);
		me.enableMultiThreading();
	    me.run();
		LinkedList<ArrayList<Double>> outs = new LinkedList<ArrayList<Double>>();
		ArrayList<Double> r0s = new ArrayList<Double>();
		ArrayList<Double> pCs = new ArrayList<Double>();
		ArrayList<Double> t0s = new ArrayList<Double>();
		ArrayList<Double> seeds = new ArrayList<Double>();
		// Reads only the first sixteenth of the population. Every entry feeds the histograms, but
		// only every tenth (i = 0, 10, 20, ...) is simulated into a curve to draw.
		for(int i = 0; i<me.population.size()/16; i++){
			double[] dna = me.dnaAt(i);
			double[] param =  new double[13];
			param[6] = Tg;
			param[7] = fNeff;
			double R0min = MultiEvo.scale(dna[0], 1.1, 5);
			double pC = Math.pow(10,MultiEvo.scale(dna[1], -57, -1));
			double t0 = MultiEvo.scale(dna[2], 0, 40);
			double sd = MultiEvo.scale(dna[3], 1, seed*5+2);
			param[1] = R0min;
			param[4] = pC;
			param[8] = t0;
			param[5] = sd;
			
			r0s.add(R0min);
			pCs.add(pC);
			t0s.add(t0);
			seeds.add(sd);
			if(i%10==0){
				double[] out = Fortran2.subprop(dt, nstep, nweeks, param);
				ArrayList<Double> al = new ArrayList<Double>();
				for(double d:out){
					al.add(d);
				}
				outs.add(al);
			}
		}
		bestFit = me.population.get(0).fb;
		showParams(true,r0s,pCs,t0s,seeds,me.population.get(0).fb);
		return outs;
	}
	
	/**
	 * Prints each parameter's best value (list index 0), mean and standard deviation, then builds
	 * histograms in a way that depends on the plot mode. All four lists must be non-empty, because
	 * index 0 is read.
	 */
	public static void showParams(boolean show,ArrayList<Double> r0s, ArrayList<Double> pCs, ArrayList<Double> t0s, ArrayList<Double> seeds, double err) {
		double[] r = stdev(r0s);
		double[] p = stdev(pCs);
		double[] t = stdev(t0s);
		double[] s = stdev(seeds);
		StringBuilder sb = new StringBuilder();
		sb.append("Final Params:    err = "+err);
		sb.append("\n      R0 best =  "+round(r0s.get(0),3)+"    \t with avg   "+round(r[0],3)+" \t+/-  "+round(r[1], 4));
		sb.append("\n      pC best =  "+round(pCs.get(0)*100,4)+"% \t with avg   "+round(p[0]*100, 6)+"% \t+/-  "+round(p[1]*100,7)+"%");
		sb.append("\n      t0 best =  "+round(t0s.get(0),3)+"    \t with avg   "+round(t[0],3)+" \t+/-  "+round(t[1], 4));
		sb.append("\n    seed best =  "+round(seeds.get(0),3)+"    \t with avg   "+round(s[0],3)+" \t+/-  "+round(s[1], 4)+"\n\n");
		System.out.println(sb);
		if(showGraphs==2&&show){
			JFrame jf = new JFrame();
			jf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			JPanel jp = new JPanel();
			jf.add(jp);
			jp.setLayout(new BoxLayout(jp,BoxLayout.Y_AXIS));
			jf.setSize(320,1000);
			jp.add(new JLabel("r0 histogram"));
			// Bin width is a tenth of the SD and the range runs from mean - 2 SD to mean + 3 SD.
			// For R0 with mean 2 and SD 0.5, that is bins of 0.05 from 1 to 3.5.
			jp.add(Histogram.makePanel(r0s,r[1]/10,r[0]-r[1]*2,r[0]+r[1]*3));
			jp.add(new JLabel("pC histogram"));
			jp.add(Histogram.makePanel(pCs,p[1]/10,p[0]-p[1]*2,p[0]+p[1]*3));
			jp.add(new JLabel("t0 histogram"));
			jp.add(Histogram.makePanel(t0s,t[1]/10,t[0]-t[1]*2,t[0]+t[1]*3));
			jp.add(new JLabel("seed histogram"));
			jp.add(Histogram.makePanel(seeds,s[1]/10,s[0]-s[1]*2,s[0]+s[1]*3));
			jf.setVisible(true);
		}
		if(showGraphs==1&&show){
			JPanel allPanel = new JPanel();
			allPanel.setLayout(new BorderLayout());
			JPanel jp = new JPanel();
			jp.setLayout(new GridLayout(1,4));
			jp.add(Histogram.makePanel(r0s,r[1]/10,r[0]-r[1]*2,r[0]+r[1]*3));
			jp.add(Histogram.makePanel(pCs,p[1]/10,p[0]-p[1]*2,p[0]+p[1]*3));
			jp.add(Histogram.makePanel(t0s,t[1]/10,t[0]-t[1]*2,t[0]+t[1]*3));
			jp.add(Histogram.makePanel(seeds,s[1]/10,s[0]-s[1]*2,s[0]+s[1]*3));
			jp.setSize(200, 240);
			jp.setMinimumSize(new Dimension(200,240));
			jp.setPreferredSize(new Dimension(10,140));
			allPanel.add(jp,BorderLayout.CENTER);
			
			jp = new JPanel();
			jp.setLayout(new GridLayout(1,4));
			jp.add(new JLabel("      r0"));
			jp.add(new JLabel("      pC"));
			jp.add(new JLabel("      t0"));
			jp.add(new JLabel("      seed"));
			allPanel.add(jp,BorderLayout.NORTH);
			
			jp = new JPanel();
			jp.setLayout(new GridLayout(1,4));
			jp.add(new JTextArea("      R0 best =  "+round(r0s.get(0),3)+"\n    \t avg =   "+round(r[0],3)+" \t+/-  "+round(r[1], 4)));
			jp.add(new JTextArea("      pC best =  "+round(pCs.get(0)*100,4)+"%\n \t avg =   "+round(p[0]*100, 6)+"% \t+/-  "+round(p[1]*100,7)+"%"));
			jp.add(new JTextArea("      t0 best =  "+round(t0s.get(0),3)+"\n    \t avg =   "+round(t[0],3)+" \t+/-  "+round(t[1], 4)));
			jp.add(new JTextArea("    seed best =  "+round(seeds.get(0),3)+"\n    \t avg =   "+round(s[0],3)+" \t+/-  "+round(s[1], 4)+"\n\n"));
			allPanel.add(jp,BorderLayout.SOUTH);
			// Only mode 1 sets histos, which the main panel's listener then places under the
			// graph.
			histos=allPanel;
		}
		
	}
	//check what fit parameters are compatible with maintaining epi
	public static double checkError(double pC, double r0, double t0, double sd) {
		double badout = 0;
		if(pC>.5||pC<=0.0000002){badout++;}
		if(r0<1||r0>7.5){badout++;}
		if(t0>47||t0<0){badout++;}
		if(sd<0){badout++;}
		return badout;
	}
	
	
	/**
	 * Runs a Nelder-Mead simplex on the raw parameters, without scaling, for 800 iterations from
	 * the start point {1.25, 5e-4, 1, seed}. It records the best vertex after each iteration and
	 * builds curves and histograms from that record.
	 */
	private static LinkedList<ArrayList<Double>> nmFitter(double[] data, Translator.ISO3 country, int end){
		double dt = 0.10;
		int nweeks = 52;
		int nstep = (int) Math.round((1/dt));

	//-------------- first, set the seed value
		double seed = (data[0]+data[data.length-1])/2;
		double Tg = 13d / 35d;
	//Neff (population size randomly mixed)
		double fNeff = country.population;
		System.out.println("NELDER: I think the seed is "+seed+" and the population is "+fNeff +" with cutoff @ "+end);
		
		final double[] gamay = Fortran2.gammaOf(data);
		MultivariateFunction f = new MultivariateFunction() {
			public double value(double[] dna) {
				double[] param =  new double[13];
				param[6] = Tg;
				param[7] = fNeff;
				double R0min = dna[0];
				param[1] = R0min;
				double pC = dna[1];
				param[4] = pC;
				double t0 = dna[2];
				param[8] = t0;
				double sd = dna[3];
				param[5] = sd;
				// Out-of-range points are still simulated; only the penalty added to their score
				// steers the simplex away from them.
				double err = checkError(pC, R0min, t0, sd);
				double[] guess = Fortran2.subprop(dt, nstep, nweeks, param);
				double total = Fortran2.calcFit(data,gamay,guess, end);
				// out-of-range parameters are penalised heavily
				return total + err*999999.0;
			}
		};
		// Orders points by ascending score, so after evaluate the vertex at index 0 is the
		// lowest-scoring one.
		final Comparator<PointValuePair> comparator = new Comparator<PointValuePair>() {
			public int compare(PointValuePair o1, PointValuePair o2) {
				double v1 = o1.getValue();
				double v2 = o2.getValue();
				return Double.compare(v1,v2);
			}
		};
		double rho = 1;
		double khi = 2;
		double gamma = 0.5;
		double sigma = 0.5;
		// Reflection 1, expansion 2, contraction 0.5 and shrink 0.5.
		NelderMeadSimplex optimizer = new NelderMeadSimplex(4,rho,khi,gamma,sigma);
		optimizer.build(new double[]{1.25, 5.0e-4 , 1,seed});
		long time = System.currentTimeMillis();
		ArrayList<double[]> dubs = new ArrayList<>();
		for(int i = 0; i<800; i++){
			optimizer.iterate(f, comparator);
			optimizer.evaluate(f, comparator);
			dubs.add(optimizer.getPoint(0).getPoint());
		}
		optimizer.evaluate(f, comparator);
		time  = System.currentTimeMillis()-time;
		double tim = time/1000d;
		System.out.println("took "+tim+" seconds!");
		
		LinkedList<ArrayList<Double>> outs = new LinkedList<ArrayList<Double>>();
		ArrayList<Double> r0s = new ArrayList<Double>();
		ArrayList<Double> pCs = new ArrayList<Double>();
		ArrayList<Double> t0s = new ArrayList<Double>();
		ArrayList<Double> seeds = new ArrayList<Double>();
		// The bound works out to i > 0, so the history is walked from newest to index 1. Every
		// entry feeds the histograms, and indexes divisible by 10 give curves, the first being
		// index 790.
		for(int i = dubs.size()-1; i>dubs.size()-(dubs.size()/1); i--){
			double[] dna = dubs.get(i);
			double[] param =  new double[13];
			param[6] = Tg;
			param[7] = fNeff;
			double R0min = dna[0];
			param[1] = R0min;
			double pC = dna[1];
			param[4] = pC;
			double t0 =  dna[2];
			param[8] = t0;
			param[5] = dna[3];
			r0s.add(R0min);
			pCs.add(pC);
			t0s.add(t0);
			seeds.add(param[5]);
			if(i%10==0){
				double[] out = Fortran2.subprop(dt, nstep, nweeks, param);
				ArrayList<Double> al = new ArrayList<Double>();
				for(double d:out){
					al.add(d);
				}
				outs.add(al);
			}
		}
		// The final best vertex is scored again, so bestFit includes any out-of-range penalty.
		bestFit = f.value(optimizer.getPoint(0).getPoint());
		showParams(true, r0s, pCs, t0s, seeds, f.value(optimizer.getPoint(0).getPoint()));
		return outs;
	}
	
	/**
	 * Rounds half up to the given number of decimals. With 3 places, l is 1000 and 1.23456 becomes
	 * 1235 / 1000 = 1.235.
	 */
	private static double round(double in, int places) {
		long l = Math.round(Math.pow(10,places)); //10^places
		long out = Math.round(in*l);
		return out/(double)l;
	}
	/**
	 * Returns {mean, population standard deviation}, dividing by n and not n - 1. For [1, 3]: mean
	 * 2, squared deviations 1 and 1, sum 2, sqrt(2 / 2) = 1. An empty list gives NaN for both.
	 */
	private static double[] stdev(ArrayList<Double> numbers){
		double total = 0;
		int size = numbers.size();
		for(int i = 0; i<size; i++){
			total+=numbers.get(i);
		}
		double mean= total/size;
		ArrayList<Double> deviations = new ArrayList<Double>();
		for(int i = 0; i<size; i++){
			double cur = numbers.get(i);
			deviations.add(cur-mean);
		}
		ArrayList<Double> squaredDeviations = new ArrayList<Double>();
		for(int i = 0; i<size; i++){
			double cur = deviations.get(i);
			squaredDeviations.add(Math.pow(cur, 2));
		}
		double sum = 0;
		for(int i = 0; i<size; i++){
			sum+=squaredDeviations.get(i);
		}
		double stdenv = Math.sqrt(sum/size);
		return new double[]{mean,stdenv};
	}
}
