/*
 * A Swing line and scatter plotter that keeps one shared list of x values and a list of y series
 * drawn against them. Constructors pass the first series to makeGraph, which computes the data
 * bounds, builds a GraphPanel and, unless BUFFER_ONLY is chosen, opens a window on the event
 * thread. GraphPanel maps each value to pixels from the shared bounds and panel size, then paints
 * the grid, reference lines, optional trend line, series and labels. Setters store state on the
 * outer object and call gp.repaint, so they need the panel that makeGraph creates, and getImage
 * renders the same painting off screen.
 */
package utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SimpleGraph {
	public double number;
	
	/**
	 * Demo that plots a fitted curve over latitudes from -70 to 70 and overlays measured peaks as
	 * dots at the matching latitudes.
	 */
	public static void main(String[] args) throws IOException {
		ArrayList<Double> aly = new ArrayList<Double>();
		ArrayList<Double> alx = new ArrayList<Double>();
		double[] lats = {-43.98541269, -35.18963704, -32.79315165, -29.01075878, -25.5767961, -23.24297308, -16.71333828, -10.74257447, -9.173297144, 23.94380886, 36.65226618, 39.52943197, 40.39052565, 45.84963609, 46.62503637, 46.81041329, 47.16764063, 47.5881231, 49.00488382, 50.64092514, 51.0967695, 52.12150808, 52.2725774, 57.94332109, 61.66441095, 62.83379588, 64.23867058};
		lats = new double[] {-43.98541269, -35.18963704, -32.79315165, -29.01075878, -25.5767961, -23.24297308, 23.94380886, 36.65226618, 39.52943197, 40.39052565, 45.84963609, 46.62503637, 46.81041329, 47.16764063, 47.5881231, 49.00488382, 50.64092514, 51.0967695, 52.12150808, 52.2725774, 57.94332109, 61.66441095, 62.83379588, 64.23867058};
		double[] peaks = {31.11111111, 27.88888889, 30, 27.22222222, 31.11111111, 27.66666667, 24.41666667, 24.08333333, 28.16666667, 1.5, 5.583333333, 3.75, 3.666666667, 7.333333333, 3.916666667, 5.916666667, 6.818181818, 6, 6.3, 4.5, 5.833333333, 7.727272727, 5.583333333, 1.75, 7.909090909, 7.7, 5.727272727};
		peaks = new double[] {31.625, 28.125, 30.5, 26.625, 31.625, 27.75, 1, 5.545454545, 2.545454545, 2.818181818, 7, 4, 5.090909091, 7, 6.545454545, 5.222222222, 4.818181818, 6, 7.5, 5.363636364, 1.727272727, 7.5, 7, 5.4};
		ArrayList<Double> aly2 = new ArrayList<Double>();
		
		int i = 0;
		for(double lat = -70; lat < 70; lat += .1) {
			// Any step that lands in [-1, 0] is moved to 1, so the x grid jumps over zero and the
			// loop carries on from 1.1.
			if(lat >= -1 && lat <= 0) {
				lat = 1;
			}
			double val = 18.19 - 201.65/(lat - 8.64) - 0.147*lat; // 0<lat<70
			// Only this second assignment reaches aly; for example lat = 1 gives about 16.89 -
			// 7.131 * 0.785 ≈ 11.29.
			val = 16.8901637233498 - 7.13097778758162*Math.atan(lat);
			// Peaks are matched in order: index i advances only when lats[i] is within 0.1 of the
			// current grid latitude, and every other step stores NaN, so aly2 stays as long as
			// alx.
			if(i < lats.length && Math.abs(lats[i] - lat) <= .1) {
				aly2.add(peaks[i]);
				i++;
			}
			else {
				aly2.add(Double.NaN);
			}
			
			aly.add(val);
			alx.add(lat);
		}
		SimpleGraph sg = new SimpleGraph(alx, aly, SimpleGraph.LINE_GRAPH);
		// Passing override true makes this series draw as dots even though the graph is a
		// LINE_GRAPH; NaN entries never move the bounds.
		sg.addGraph(aly2, true);
		// Fixed bounds replace the ones computed from the data, in the order minX, maxX, minY,
		// maxY.
		sg.setBounds(-70, 70, -10, 55);
		sg.setXLabel("Latitude");
		sg.setYLabel("Peak Week");
		sg.setName("Eureqa Peak Week Predictions");
	}
	
	
	/**
	 * When set, only the first series has its path filled.
	 */
	private boolean fill = false;
	public void setFilling(boolean f) {
		fill = f;
	}
	/**
	 * Least-squares fit of yy against the shared xx. For x = {0, 1, 2} and y = {1, 3, 5}: xbar =
	 * 1, ybar = 3, xxbar = 2, xybar = 4, so trM = 2 and trB = 1. yy needs at least xx.size()
	 * entries; an empty xx gives 0/0, so both coefficients become NaN. The line only appears on
	 * the next paint.
	 */
	public void drawTrendLine(ArrayList<Double> yy) {
        double sumx = 0.0, sumy = 0.0, sumx2 = 0.0;
        int n;
        for (n = 0; n < xx.size(); n++) {
            sumx  += xx.get(n);
            sumx2 += xx.get(n) * xx.get(n);
            sumy  += yy.get(n);
        }
        // xbar is average of our X values, ybar is average of our Y values
        double xbar = sumx / n;
        double ybar = sumy / n;

        // second pass: compute summary statistics
        double xxbar = 0.0, yybar = 0.0, xybar = 0.0;
        for (int i = 0; i < n; i++) {
            xxbar += (xx.get(i) - xbar) * (xx.get(i) - xbar);
            yybar += (yy.get(i) - ybar) * (yy.get(i) - ybar);
            xybar += (xx.get(i) - xbar) * (yy.get(i) - ybar);
        }
        trM = xybar / xxbar;
        trB = ybar - trM * xbar;
        trendLine = true;
	}
	public boolean trendLine = false;
	double trM;
	double trB;

	/**
	 * Pixel coordinates of one plotted point, built by paintComponent.
	 */
	public static class DubDub {
		public DubDub(double one, double two) {
			x = one; y = two;
		}
		public double x, y;
	}
	
	/**
	 * Shared default size of 1200 by 800, used for the window's preferred size and for getImage,
	 * and updated from the panel on each paint.
	 */
	private int width = 1200;
	private int height = 800;
	public class GraphPanel extends JPanel {
		
		private boolean diagLine = false;
	    /**
	     * The plot area spans x from padding + labelPadding to width - padding and y from padding
	     * to height - padding - labelPadding. Data points start at padding*2, which lines up with
	     * the left edge only while padding equals labelPadding.
	     */
	    private int padding = 40;
	    private int labelPadding = 40;
	    private Color lineColor = new Color(44, 102, 230, 180);
	    private Color gridColor = new Color(200, 200, 200, 200);
	    private final Stroke GRAPH_STROKE = new BasicStroke(2f);
	    private double pointWidth = 4;
	    private int numberYDivisions = 10;
	    private int numberXDivisions = 10;
	    Random rand = new Random();
	    
	    public Color randoColor() {
	    	return new Color(rand.nextInt(50), rand.nextInt(30), rand.nextInt(40)+120);
	    }
	    
	    public double roundTo(double in, int places) {
	    	long lo = Math.round(in*Math.pow(10, places));
	    	return lo / Math.pow(10, places);
	    }
	    
	    /**
	     * Paints the whole chart in a fixed order, so later layers cover earlier ones: background,
	     * grid and tick labels, axes, vertical, horizontal and diagonal lines, trend line, each
	     * series, then the title and axis labels.
	     */
	    @Override
	    protected void paintComponent(Graphics g) {
	    	
	        super.paintComponent(g);
	        // Panels 100 pixels wide or narrower keep the last stored size.
	        if(getWidth() > 100) {
	        	width = getWidth();
	        	height = getHeight();
	        }
	        Graphics2D g2 = (Graphics2D)g;
	        
	        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	                            RenderingHints.VALUE_ANTIALIAS_ON);

	        // With width 1200 and bounds -70 to 70, xScale = (1200 - 80 - 40) / 140 ≈ 7.71, so -70
	        // maps to 80 and 70 maps to 1160, which is width - padding.
	        double xScale = ((double) width - (2 * padding) - labelPadding) / (maxX - minX);
	        double yScale = ((double) height - 2 * padding - labelPadding) / (maxY - minY);
	        
	        
	        List<List<DubDub>> gpts = new ArrayList<List<DubDub>>();
	        
	        // retry building the points if reading the data fails, at most 10 times
	        int tries = 0;
	        // The loop body runs only once per paint: success falls through to the drawing, and
	        // the return at the end leaves the loop.
	        while(true) {
	        	
	        	try {
	        		for (Graph gg : yys) {
	        			// x and y values on our line chart
	        			List<DubDub> graphPoints = new ArrayList<DubDub>();
	        			// Each series is cut to the shorter of its own length and the shared x
	        			// list.
	        			for (int i = 0; i < gg.yy.size() && i < xx.size(); i++) {
	        				double x1 = (xx.get(i) - minX) * xScale + padding*2;
	        				// y is flipped: maxY maps to padding and minY maps to height - padding
	        				// - labelPadding. With height 800 and bounds -10 to 55, yScale = 680 /
	        				// 65, so -10 lands at 720.
	        				double y1 = (maxY - gg.yy.get(i)) * yScale + padding;
	        				
	        				graphPoints.add(new DubDub(x1, y1));
	        			}
	        			
	        			gpts.add(graphPoints);
	        		}
	        	}
	        	catch (Exception e) {
	        		System.err.println("Graphing failed, trying again");
	        		// after the 10th failure the graph is drawn without its series
	        		gpts.clear();
	        		// Up to nine failures rebuild the points from scratch, and the tenth falls
	        		// through to draw with no series.
	        		if(++tries < 10) continue;
	        	}
	        
	        // background and grid
	        g2.setColor(backColor);
	        g2.fillRect(padding + labelPadding, padding, width - 2 * padding - labelPadding, height - 2 * padding - labelPadding);
	        g2.setColor(Color.BLACK);
	        
	        for (int i = 0; i < numberYDivisions + 1; i++) {
	            int x0 = padding + labelPadding;
	            double x1 = pointWidth + padding + labelPadding;
	            // Integer grid step from the bottom of the plot: i = 0 gives height - 80 and i =
	            // 10 gives padding.
	            int y0 = height - ((i * (height - padding * 2 - labelPadding)) / numberYDivisions + padding+labelPadding);
	            int y1 = y0;
	                g2.setColor(gridColor);
	                g2.draw(new Line2D.Double(padding + labelPadding + 1 + pointWidth, y0, width - padding, y1));
	                g2.setColor(Color.BLACK);
	                
	                // The label is cut to two decimals by an int cast, which truncates toward
	                // zero: -3.456 becomes -3.45, and with bounds -10 to 55 the value at i = 3 is
	                // 9.5.
	                String yLabel = ((int) ((minY + (maxY - minY) * ((i * 1.0) / numberYDivisions)) * 100)) / 100.0 + "";
	                FontMetrics metrics = g2.getFontMetrics();
	                int labelWidth = metrics.stringWidth(yLabel);
	                g2.drawString(yLabel, x0 - labelWidth - 5, y0 + (metrics.getHeight() / 2) - 3);
	            	g2.draw(new Line2D.Double(x0, y0, x1, y1));
	        }

	        for (int i = 0; i < numberXDivisions + 1; i++) {
	        	int y0 = height - padding - labelPadding;
	        	// The x ticks divide the plot width into numberXDivisions integer steps from the
	        	// left axis.
	        	int x0 = i * (width - padding * 2 - labelPadding) / numberXDivisions + padding + labelPadding;
	            int x1 = x0;
	                g2.setColor(gridColor);
	            	g2.draw(new Line2D.Double(x0, height - padding - labelPadding - 1 - pointWidth, x1, padding));
	                g2.setColor(Color.BLACK);
	                String yLabel = ((int) ((minX + (maxX - minX) * ((i * 1.0) / numberXDivisions)) * 100)) / 100.0 + "";
	                FontMetrics metrics = g2.getFontMetrics();
	                int labelWidth = metrics.stringWidth(yLabel);
	                g2.drawString(yLabel, x0 - labelWidth / 2, y0 + metrics.getHeight() + 3);
	        }
	        
	        // y and x axes
	        g2.drawLine(padding + labelPadding, height - padding - labelPadding, padding + labelPadding, padding);
	        g2.draw(new Line2D.Double(padding + labelPadding, height - padding - labelPadding, width - padding, height - padding - labelPadding));
	        
	        if(vertLines != null) {
	        	g2.setStroke(new BasicStroke(2.5f));
	        	g2.setColor(Color.CYAN);
	        	for(double value : vertLines) {
	        		// Uses the same x mapping as the points, but each line runs the full panel
	        		// height, not just the plot area.
	        		int x1 = (int)(((value-minX)*xScale) + (padding*2));
	        		g2.drawLine(x1, 0, x1, height);
	        	}
	        }
	        
	        if(horizLines != null) {
	        	g2.setStroke(new BasicStroke(2.5f));
	        	g2.setColor(Color.RED);
	        	for(double value : horizLines) {
	        		int y1 = (int)((maxY - value) * yScale + padding);
	        		g2.drawLine(0, y1, width, y1);
	        	}
	        }
	        
	        if(diagLine) {
	        	g2.setStroke(new BasicStroke(2.1f));
	        	g2.setColor(Color.RED);
	        	
	        	// The y = x line runs from the smaller to the larger of the x and y bounds, so its
	        	// ends can lie outside the plot area.
	        	double min = minY;
	            double max = maxY;
	            if(maxX > max) {
	            	max = maxX;
	            }
	            if(minX < min) {
	            	min = minX;
	            }
            	double y1 = (maxY - max) * yScale + padding;
                double x1 = (max - minX) * xScale + (padding*2);
                double y0 = (maxY - min) * yScale + padding;
                double x0 = (min - minX) * xScale + (padding*2);
                g2.draw(new Line2D.Double(x0, y0, x1, y1));
	        }
	        
	        if(trendLine) {
	        	g2.setStroke(new BasicStroke(2.1f));
	        	// The equation is drawn in whatever color is still set from the earlier layers,
	        	// before the color switches to green.
	        	g2.drawString("y = " + roundTo(trM, 4) + "x + " + roundTo(trB, 4), 100, 35);
	        	g2.setColor(Color.GREEN);
	        	double rng = maxX-minX;
	        	// Only the two ends at minX and maxX are computed, and the trend line is a
	        	// straight segment between them.
	        	double yend = trM*maxX + trB;
	        	double ystart = trM*minX + trB;
	        	double y1 = (maxY - yend) * yScale + padding;
	            double x1 = (maxX - minX) * xScale + (padding*2);
	            double y0 = (maxY - ystart) * yScale + padding;
	            double x0 = (minX - minX) * xScale + (padding*2);
	            g2.draw(new Line2D.Double(x0, y0, x1, y1));
	        }

	        // Series draw in list order, so later series cover earlier ones.
	        for(int p = 0; p < gpts.size() && p < yys.size(); p++) {
		         List<DubDub> graphPoints = gpts.get(p);
		         Graph gra = yys.get(p); 
		         
		         Stroke oldStroke = g2.getStroke();
		         if(gra.col != null) g2.setColor(gra.col);
		         
		         else g2.setColor(lineColor);
	         
	        g2.setStroke(GRAPH_STROKE);
	        // && binds tighter than ||, so dots are used for any SCATTER_PLOT, or for a LINE_GRAPH
	        // series whose override flag is set.
	        boolean scatter = type == SCATTER_PLOT || 
	        		type == LINE_GRAPH && yys.get(p).override;
	        if(!scatter) {
		        // Consecutive points are joined in x-list order; the first point starts the path.
		        GeneralPath gp = new GeneralPath();
		        for (int i = 0; i < graphPoints.size(); i++) {
		        	
		            double x = graphPoints.get(i).x;
		            double y = graphPoints.get(i).y;
		            if(i == 0) {
		                gp.moveTo(x, y);
		            }
		            else {
		               	gp.lineTo(x, y);
		               }
		            }
		            
		        g2.draw(gp);
		        
			     // fill closes the open path back to its first point, so the filled shape lies
			     // between the curve and the chord joining its ends.
			     if(fill && p == 0) {
			    	 g2.fill(gp);
			     }
		       }
		        
         g2.setStroke(oldStroke);   

	         
	        if(scatter) {
	        	// gp here is the outer graph's panel field, which is this panel when makeGraph
	        	// built it. Writing pointWidth changes the ellipse size below, and the change
	        	// lasts into later paints, replacing any value from setDotSize.
	        	gp.pointWidth = 2;
	        	g2.setColor(new Color(40, 20, 140, 145));
	        	// Without blur each point is an 8 pixel opaque pink dot. With blur it starts as a
	        	// 2 pixel translucent dark dot.
	        	if(!blurryScatter) {
	        		gp.pointWidth = 8;
	        		g2.setColor(new Color(255, 20, 140, 245));
	        	}
	        	
	        for (int i = 0; i < graphPoints.size(); i++) {
	            double x = (graphPoints.get(i).x - pointWidth / 2);
	            double y = (graphPoints.get(i).y - pointWidth / 2);
	            
	            g2.fill(new Ellipse2D.Double(x, y, pointWidth, pointWidth));
	            
	        }
	        
	        if(blurryScatter) {
	        // Each blurred point gets three centered translucent circles of 8, 6 and 4 pixels,
	        // with alpha 15, 35 and 60, in one random bluish color. pointWidth is left at 4.
	        for (int i = 0; i < graphPoints.size(); i++) {
	        	int rr = rand.nextInt(60);
	        	int gg = rand.nextInt(30);
	        	int bb = rand.nextInt(60) + 110;
	        	
	        	gp.pointWidth = 8;
	        	g2.setColor(new Color(rr, gg, bb, 15));
	        	double x = graphPoints.get(i).x - pointWidth / 2;
	            double y = graphPoints.get(i).y - pointWidth / 2;
	        	g2.fill(new Ellipse2D.Double(x, y, pointWidth, pointWidth));
	        	gp.pointWidth = 6;
	        	g2.setColor(new Color(rr, gg, bb, 35));
	        	x = graphPoints.get(i).x - pointWidth / 2;
	            y = graphPoints.get(i).y - pointWidth / 2;
	        	g2.fill(new Ellipse2D.Double(x, y, pointWidth, pointWidth));
	        	gp.pointWidth = 4;
	        	g2.setColor(new Color(rr, gg, bb, 60));
	        	x = graphPoints.get(i).x - pointWidth / 2;
	            y = graphPoints.get(i).y - pointWidth / 2;
	        	g2.fill(new Ellipse2D.Double(x, y, pointWidth, pointWidth));
	        }
	        }
	        }
	        }
	        
	        // The labels are drawn last with a 1 pixel stroke in black, so they sit above the
	        // plotted data.
	        g2.setStroke(new BasicStroke(1f));
	        g2.setColor(Color.black);
	        g2.setFont(labelFont);
	        FontMetrics fm = g2.getFontMetrics();
	        
	        // The title is centered horizontally one text line below the top edge.
	        g2.drawString(name, (width/2)-(fm.stringWidth(name)/2), fm.getHeight()+2);
	        if(xLabel != null) {
	        g2.setColor(Color.black);
	        g2.drawString(xLabel, (width/2)-(fm.stringWidth(xLabel)/2), height - fm.getHeight() - 2);
	        }
	        // The string drawn here is the reversed text that setYLabel stores.
	        if(yLabel != null) {
	        	 // The 270 degree rotation makes the text run bottom to top.
		            AffineTransform fontAT = new AffineTransform();
		            Font theFont = g2.getFont();
		            
		           // create a transform rotated 270 degrees.
		           fontAT.rotate(Math.PI*3/2);
		         
		           // derive a rotated version of the current font.
		           Font theDerivedFont = theFont.deriveFont(fontAT);

		           // set the derived font in the Graphics2D context
		           g2.setFont(theDerivedFont);

		           // render
		           g2.drawString(yLabel, 35, (height/2)-80);
		    }
	        // Leaves both paintComponent and the retry loop.
	        return;
	        }
	    }
	}
	
	/**
	 * Paints through the same panel into an RGB image at the last known size. The light gray fill
	 * shows around the plot area, and gp must already exist.
	 */
	public BufferedImage getImage() {
		BufferedImage br = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = br.createGraphics();
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, width, height);
		gp.paintComponent(g);
		g.dispose();
		return br;
	}
	
	/**
	 * Created on first use, so a null list means no lines of that kind are drawn.
	 */
	private ArrayList<Double> vertLines = null;
	private ArrayList<Double> horizLines = null;
	public GraphPanel gp;
	
	public void drawVerticalLine(double val) {
		if(vertLines == null) vertLines = new ArrayList<Double>();
		vertLines.add(Double.valueOf(val));
		gp.repaint();
	}
	
	public void drawHorizLine(double val) {
		if(horizLines == null) horizLines = new ArrayList<Double>();
		horizLines.add(Double.valueOf(val));
		gp.repaint();
	}
	
	public void setName(String l) {
		name = l;
		gp.repaint();
	}
	
	public void setXLabel(String label) {
		xLabel = label;
		gp.repaint();
	}
	
	/**
	 * For example "Peak Week" is stored as "keeW kaeP".
	 */
	public void setYLabel(String label) {
		// the label is stored reversed
		String out = "";
		for(int i = label.length()-1; i >= 0; i--) {
			out += label.charAt(i);
		}
		yLabel = out;
		gp.repaint();
	}
	
	public void drawDiagLine() {
		gp.diagLine = true;
		gp.repaint();
	}
	
	/**
	 * Fixed bounds are kept until updateBounds or makeGraph recomputes them.
	 */
	public void setBounds(double mnx, double mxx, double mny, double mxy) {
		maxX = mxx;
		minX = mnx;
		maxY = mxy;
		minY = mny;
		gp.repaint();
	}
	
	/**
	 * With keep false the bounds restart empty before scanning xx and every series, so negative
	 * data sets them too.
	 */
	public void updateBounds(boolean keep) {
		if(!keep) {
			maxX = -Double.MAX_VALUE;
			maxY = -Double.MAX_VALUE;
			minX = Double.MAX_VALUE;
			minY = Double.MAX_VALUE;
		}
		// NaN values fail both comparisons, so they never move a bound.
		for(Double d : xx) {
			if(d > maxX) {
	    		maxX = d;
	    	}
	    	if(d < minX) {
	    		minX = d;
	    	}
		}
		for(Graph gg : yys) {
	    	for(Double d : gg.yy) {
	    		if(d > maxY) {
	    			maxY = d;
	    		}
	    		if(d < minY) {
	    			minY = d;
	    		}
	    	}
		}
	}
	
	/**
	 * The same width also offsets the grid ticks.
	 */
	public void setDotSize(int val) {
		gp.pointWidth = val;
		gp.repaint();
	}
	
	public String name = "Sample SimpleGraph";
	public int type;
	private JFrame frame;
	
	/**
	 * Builds no series and no panel, so a setter that repaints fails until addGraph has gone
	 * through makeGraph.
	 */
	public SimpleGraph(int typ) {
		type = typ;
		
	}
	
	/**
	 * The x values are the indices 0, 1, 2 and so on, one for each y value.
	 */
	public SimpleGraph(double[] yx, int typ) {
		type = typ;
		ArrayList<Double> yax = new ArrayList<Double>();
		for(double d : yx) {
			yax.add(d);
		}
		ArrayList<Double> xax = new ArrayList<Double>();
		for(int i = 0; i < yax.size(); i++) {
			xax.add((double)i);
		}
		makeGraph(xax, yax);
	}

	public SimpleGraph(ArrayList<Double> yax, int typ) {
		type = typ;
		ArrayList<Double> xax = new ArrayList<Double>();
		for(int i = 0; i < yax.size(); i++) {
			xax.add((double)i);
		}
		makeGraph(xax, yax);
	}
	
	/**
	 * Sets x values only; the first addGraph call builds the panel and, as a LINE_GRAPH, opens a
	 * window.
	 */
	public SimpleGraph(ArrayList<Double> xax) {
		type = LINE_GRAPH;
		xx = xax;
	}
	public SimpleGraph(ArrayList<Double> xax, String name) {
		this.name = name;
		type = LINE_GRAPH;
		xx = xax;
	}
	
	/**
	 * Starting values before any data is scanned: MIN_NORMAL is the smallest positive double, not
	 * a negative one.
	 */
	public double maxX = Double.MIN_NORMAL;
	public double maxY = Double.MIN_NORMAL;
	public double minX = Double.MAX_VALUE;
	public double minY = Double.MAX_VALUE;
	
	public String xLabel = null;
	public String yLabel = null;
	public boolean blurryScatter = false;
	
	/**
	 * BUFFER_ONLY builds the panel without a window, and makeGraph then switches the type to
	 * LINE_GRAPH.
	 */
	public static final int SCATTER_PLOT = 2;
	public static final int LINE_GRAPH = 1;
	public static final int BUFFER_ONLY = 0;
	public Color backColor = Color.WHITE;
	/**
	 * The Font class falls back to a default font when this name is not installed.
	 */
	Font labelFont = new Font("Monaco", Font.PLAIN, 21);
	public SimpleGraph(ArrayList<Double> xax, ArrayList<Double> yax, int typ) {
		type = typ;
		makeGraph(xax, yax);
	}
	public SimpleGraph(ArrayList<Double> xax, ArrayList<Double> yax, String nam, int typ) {
		type = typ;
		name = nam;
		makeGraph(xax, yax);
	}
	
	/**
	 * One y series, indexed like the shared x list, with an optional color; override draws it as
	 * dots under LINE_GRAPH.
	 */
	public static class Graph {
		public ArrayList<Double> yy;
		Color col = null;
		String name = null;
		boolean override = false;
		public Graph(ArrayList<Double> y) {
			yy = y;
		}
	}
	
	/**
	 * The x values shared by every series.
	 */
	public ArrayList<Double> xx;
	/**
	 * Painted in order; the first series is the one that fill applies to.
	 */
	public LinkedList<Graph> yys;
	
	
	/**
	 * Runs later on the Swing event thread, so the constructor returns before the window is shown.
	 * pack sizes the frame to the panel's preferred size.
	 */
	private void openGraph() {
		SwingUtilities.invokeLater(new Runnable() {
	        @Override
	        public void run() {
	            //create the GUI on the event-dispatching thread
	            gp.setPreferredSize(new Dimension(width, height));
	        	frame = new JFrame(name);
	            // Closing the window disposes it without ending the program.
	            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	            frame.getContentPane().add(gp);
	            frame.pack();
	            frame.setLocationRelativeTo(null);
	            frame.setVisible(true);
	        }
	    });
	}
	
	/**
	 * Replaces any existing series list, so a second call discards earlier series, then recomputes
	 * the bounds from scratch before the panel is built.
	 */
	private void makeGraph(ArrayList<Double> xax, ArrayList<Double> yax) {
		yys = new LinkedList<Graph>();
		yys.add(new Graph(yax));
		xx = xax;
		updateBounds(false);
		gp = new GraphPanel();
		
		if(type != BUFFER_ONLY) openGraph();
		else type = LINE_GRAPH;
	}
	
	/**
	 * Paints synchronously instead of queuing a repaint the way the setters do.
	 */
	public void paintNOW() {
		gp.paintImmediately(0,0,gp.getWidth(), gp.getHeight());
	}
	
	/**
	 * Each channel is drawn from 0 to 149, so the random colors stay fairly dark.
	 */
	public void addGraph(ArrayList<Double> yax) {
		Random rand = new Random();
		Color c = new Color(rand.nextInt(150), rand.nextInt(150), rand.nextInt(150));
		addGraph(yax, c);
	}
	
	public void addGraph(ArrayList<Double> yax, boolean override) {
		Random rand = new Random();
		Color c = new Color(rand.nextInt(150), rand.nextInt(150), rand.nextInt(150));
		addGraph(yax, c, override);
	}
	
	public void addGraph(ArrayList<Double> yax, Color c) {
		addGraph(yax, c, false);
	}
	
	public void addGraph(ArrayList<Double> yax, Color c, boolean override) {
		// On this first-series path the bounds come from makeGraph.
		if(yys == null) {
			makeGraph(xx, yax);
			yys.getFirst().col = c;
			yys.getFirst().override = override;
		}
		else {
			// A later series is appended and its values can only widen the current bounds; neither
			// branch repaints.
			Graph gg = new Graph(yax);
			gg.override = override;
			gg.col = c;
			yys.add(gg);
			updateBounds(true);
			
		}
	}
	
	/**
	 * Same as addGraph without override, except the bounds are left alone, so the caller must call
	 * setBounds or updateBounds for the new values to fit the plot area.
	 */
	public void addGraphNoUpdate(ArrayList<Double> yax, Color c) {
		if(yys == null) {
			makeGraph(xx, yax);
			yys.getFirst().col = c;
		}
		else {
			Graph gg = new Graph(yax);
			gg.col = c;
			yys.add(gg);
		}
	}

}
