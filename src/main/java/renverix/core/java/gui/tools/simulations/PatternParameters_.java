/*
 * An ImageJ plugin lets the user pick one simulated pattern type from a radio-button list. It
 * turns the chosen label into an index and passes that index to a launcher, which opens the
 * matching parameter dialog. Each parameter dialog pre-fills its fields from ImageJ preferences
 * under NJ.Sim keys and, once confirmed, writes the entered values back with Prefs.set, which
 * updates the in-memory preferences at once. The preferences file on disk is rewritten only when
 * the dialog was closed with OK. All parameter dialogs are built into one shared static field, and
 * values must be read back in exactly the order their fields were added.
 */
package renverix.core.java.gui.tools.simulations;

import ij.IJ;
import ij.Prefs;
import ij.gui.NonBlockingGenericDialog;
import ij.plugin.PlugIn;

public class PatternParameters_ implements PlugIn {
    /**
     * Every parameter dialog method shares this field, and each call replaces it with a fresh
     * dialog, so it only ever refers to the most recently opened one.
     */
    static NonBlockingGenericDialog patternParams;
    /**
     * These are the display labels for the structure chooser. A label's position in this array is
     * the index that run computes and patternParamDialogLauncher switches on, so reordering or
     * inserting entries must be mirrored in both places.
     */
    private String [] structure =
            {
                    "Single Point", "Dot Pair", "Random", "Ring", "Crossing Lines",
                    "Grid Lines", "Fixed Lattice",  "1dGradient Lattice","2dGradient Lattice", "Radial Lines",
                    "Spiral", "Pox Virus", "Approaching Dot Pair", "From Ground Truth Image", "Fig1", "Fig1b", "Circular Cluster"
            };
    public void run(String arg) {
        NonBlockingGenericDialog gd = new NonBlockingGenericDialog("Update Parameters For... ");
        // Shows all labels in a single column, with as many rows as the array has entries. It
        // preselects the label stored under NJ.Sim.Structure, or the first label when none is
        // stored.
        gd.addRadioButtonGroup("Structure",structure,structure.length,1, Prefs.get("NJ.Sim.Structure",structure[0]));
        gd.showDialog();
        // Cancelling the chooser ends the plugin without opening any parameter dialog.
        if (gd.wasCanceled()) return;
        int structureIdx = 0;
        String structureChoice = gd.getNextRadioButton();
        // The selected label is compared with each array entry in turn, and anything matching none
        // of the first sixteen falls through to 16, the Circular Cluster entry; for example
        // "Spiral" matches structure[10] and yields 10.
        if(structureChoice.equals(structure[0]))
            structureIdx = 0;
        else if(structureChoice.equals(structure[1]))
            structureIdx = 1;
        else if(structureChoice.equals(structure[2]))
            structureIdx = 2;
        else if(structureChoice.equals(structure[3]))
            structureIdx = 3;
        else if(structureChoice.equals(structure[4]))
            structureIdx = 4;
        else if(structureChoice.equals(structure[5]))
            structureIdx = 5;
        else if(structureChoice.equals(structure[6]))
            structureIdx = 6;
        else if(structureChoice.equals(structure[7]))
            structureIdx = 7;
        else if(structureChoice.equals(structure[8]))
            structureIdx = 8;
        else if(structureChoice.equals(structure[9]))
            structureIdx = 9;
        else if(structureChoice.equals(structure[10]))
            structureIdx = 10;
        else if(structureChoice.equals(structure[11]))
            structureIdx = 11;
        else if(structureChoice.equals(structure[12]))
            structureIdx = 12;
        else if(structureChoice.equals(structure[13]))
            structureIdx = 13;
        else if(structureChoice.equals(structure[14]))
            structureIdx = 14;
        else if(structureChoice.equals(structure[15]))
            structureIdx = 15;
        else
            structureIdx = 16;

        patternParamDialogLauncher(structureIdx);


    }

    /**
     * Maps a structure index to its parameter dialog. Because it is public and static it can be
     * called with an index directly, and an index outside 0 to 16 matches no case and opens
     * nothing.
     */
    public static void patternParamDialogLauncher(int type){
        switch(type){
            case 0:
                pointParameterDialog();
                break;
            case 1:
                qDotParameterDialog();
                break;
            case 2:
                randomParameterDialog();
                break;
            case 3:
                ringParameterDialog();
                break;
            case 4:
                crossLineParameterDialog();
                break;
            case 5:
                gridLineParameterDialog();
                break;
            case 6:
                latticeParameterDialog();
                break;
            case 7:
                gradLatticeParameterDialog1D();
                break;
            case 8:
                gradLatticeParameterDialog();
                break;
            case 9:
                radialLinesParameterDialog();
                break;
            case 10:
                spiralParameterDialog();
                break;
            case 11:
                poxParameterDialog();
                break;
            case 12:
                approachingPairParameterDialog();
                break;
            case 13:
                groundTruthParameterDialog();
                break;
            case 14:
                Fig1ParameterDialog();
                break;
            case 15:
                Fig1bParameterDialog();
                break;
            case 16:
                circularClusterParameterDialog();
                break;
        }
    }

    private static void Fig1ParameterDialog(){
        patternParams = new NonBlockingGenericDialog("Fig1a Parameters");
        patternParams.addNumericField("Distance Between points (nm)",Prefs.get("NJ.Sim.Fig1.pointDist",20),0);
        patternParams.addNumericField("Distance Between lines (nm)", Prefs.get("NJ.Sim.Fig1.lineDist",500),0);
        patternParams.showDialog();
        // Returning on cancel leaves both stored values untouched, because nothing is written
        // before this check.
        if (patternParams.wasCanceled()) return;
        double dist = patternParams.getNextNumber();
        double lineDist = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.Fig1.pointDist",dist);
        Prefs.set("NJ.Sim.Fig1.lineDist",lineDist);
        // Prefs.set above has already changed the in-memory values; savePreferences persists them
        // to the preferences file only when OK closed the dialog.
        if (patternParams.wasOKed()) Prefs.savePreferences();
    }

    private static void Fig1bParameterDialog () {
        patternParams = new NonBlockingGenericDialog("Fig1b Parameters");
        // Its own NJ.Sim.Fig1b keys keep its defaults of 5 nm and 700 nm independent of the Fig1
        // values.
        patternParams.addNumericField("Distance Between points (nm)",Prefs.get("NJ.Sim.Fig1b.aveDist",5),0);
        patternParams.addNumericField("Distance Between lines (nm)", Prefs.get("NJ.Sim.Fig1b.lineDist",700),0);
        patternParams.showDialog();
        if (patternParams.wasCanceled()) return;
        double dist = patternParams.getNextNumber();
        double lineDist = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.Fig1b.aveDist",dist);
        Prefs.set("NJ.Sim.Fig1b.lineDist",lineDist);
        if (patternParams.wasOKed()) Prefs.savePreferences();
    }

    public static void pointParameterDialog(){
        patternParams = new NonBlockingGenericDialog("Point Parameters");
        // The third argument shows the position with two decimal places, whereas a 0 in the other
        // dialogs shows whole numbers.
        patternParams.addNumericField("Position",Prefs.get("NJ.Sim.point",0.5),2);
        patternParams.showDialog();
        if (patternParams.wasCanceled()) return;
        double dist = patternParams.getNextNumber();
        // keep only the fractional part of the position
        dist -= Math.floor(dist);
        // For finite input the stored value lies in [0, 1): 1.3 becomes 0.3, and -0.25 becomes
        // 0.75 because Math.floor rounds toward negative infinity.
        Prefs.set("NJ.Sim.point",dist);
        if (patternParams.wasOKed()) Prefs.savePreferences();

    }

    public static void qDotParameterDialog(){
        patternParams = new NonBlockingGenericDialog("Dot Pair Parameters");
        patternParams.addNumericField("Distance Between Dots (nm)",Prefs.get("NJ.Sim.qDot.dist",100),0);
        patternParams.addNumericField("Angle between Dots (deg)",Prefs.get("NJ.Sim.qDot.angle",45),0);
        patternParams.showDialog();
        if (patternParams.wasCanceled()) return;
        // Each getNextNumber call takes the next numeric field, so the distance must be read
        // before the angle.
        double dist = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.qDot.dist",dist);
        double angle = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.qDot.angle",angle);
        if (patternParams.wasOKed()) Prefs.savePreferences();
    }

    public static void randomParameterDialog(){
        patternParams = new NonBlockingGenericDialog("Random Pattern Parameters");
        patternParams.addNumericField("Number of Mol.",Prefs.get("NJ.Sim.rnd.number",100),0);
        patternParams.showDialog();
        if (patternParams.wasCanceled()) return;
        // Casting truncates toward zero, so 100.7 molecules is stored as 100.
        int number = (int) patternParams.getNextNumber();
        // The pox virus and circular cluster dialogs use the same NJ.Sim.rnd.number key for their
        // counts, so a count entered here becomes their default too.
        Prefs.set("NJ.Sim.rnd.number",number);
        if (patternParams.wasOKed()) Prefs.savePreferences();

    }

    public static void ringParameterDialog(){
        patternParams = new NonBlockingGenericDialog("Ring Parameters");
        patternParams.addNumericField("Radius of Ring (nm)",Prefs.get("NJ.Sim.ring.radius",400),0);
        patternParams.addNumericField("Ave_Arc_Dist Between Points (nm)",Prefs.get("NJ.Sim.ring.arcDist",10),0);
        patternParams.showDialog();
        if (patternParams.wasCanceled()) return;
        double radius = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.ring.radius",radius);
        double arcDist = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.ring.arcDist",arcDist);
        if (patternParams.wasOKed()) Prefs.savePreferences();
    }

    public static void crossLineParameterDialog(){
        patternParams = new NonBlockingGenericDialog("Cross Line Parameters");
        patternParams.addNumericField("Number of Lines",Prefs.get("NJ.Sim.cross.number",10),0);
        // The radius is in micrometres with two decimals, while the point spacing below is in
        // nanometres.
        patternParams.addNumericField("Radius of Pattern (um)",Prefs.get("NJ.Sim.cross.radius",1.5),2);
        patternParams.addNumericField("Ave_Radial_Dist Between Points (nm)",Prefs.get("NJ.Sim.cross.aveDist",10),0);
        patternParams.showDialog();
        if (patternParams.wasCanceled()) return;
        // The line count is truncated to a whole number, so 10.9 is saved as 10.
        int number = (int) patternParams.getNextNumber();
        Prefs.set("NJ.Sim.cross.number",number);
        double radius = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.cross.radius",radius);
        // The spacing is truncated to a whole number before it is stored as a double, so 10.6 nm
        // is saved as 10.0.
        double aveDist = (int) patternParams.getNextNumber();
        Prefs.set("NJ.Sim.cross.aveDist",aveDist);
        if (patternParams.wasOKed()) Prefs.savePreferences();
    }

    public static void gridLineParameterDialog(){
        patternParams = new NonBlockingGenericDialog("Grid Line Parameters");
        // The separation is in micrometres with two decimals, and the point spacing below is in
        // nanometres.
        patternParams.addNumericField("Line_Separation (um)",Prefs.get("NJ.Sim.grid.separation",1),2);
        patternParams.addNumericField("Ave_Dist_Between Points (nm)",Prefs.get("NJ.Sim.grid.aveDist",10),0);
        patternParams.showDialog();
        if (patternParams.wasCanceled()) return;
        double separation = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.grid.separation",separation);
        // This uses the same truncation as the cross-line spacing, so 12.9 nm is saved as 12.0.
        double aveDist = (int) patternParams.getNextNumber();
        Prefs.set("NJ.Sim.grid.aveDist",aveDist);
        if (patternParams.wasOKed()) Prefs.savePreferences();
    }

    public static void latticeParameterDialog(){
        patternParams = new NonBlockingGenericDialog("Lattice Parameters");
        patternParams.addNumericField("Distance Between Dots (nm)",Prefs.get("NJ.Sim.lat.dist",100),0);
        patternParams.showDialog();
        if (patternParams.wasCanceled()) return;
        double dist = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.lat.dist",dist);
        if (patternParams.wasOKed()) Prefs.savePreferences();
    }

    public static void gradLatticeParameterDialog1D(){
        // This dialog has the same title as the 2D gradient dialog but stores its values under
        // gradLat1d keys.
        patternParams = new NonBlockingGenericDialog("Lattice Parameters");
        patternParams.addNumericField("Initial_Distance Between Dots (nm)",Prefs.get("NJ.Sim.gradLat1d.minDist",5),0);
        patternParams.addNumericField("Max_Distance Between Dots (nm)",Prefs.get("NJ.Sim.gradLat1d.maxDist",200),0);
        patternParams.addNumericField("Increase_Factor",Prefs.get("NJ.Sim.gradLat1d.factor",1.10),2);
        patternParams.addNumericField("Constant_Distance in y dimension (nm)",Prefs.get("NJ.Sim.gradLat1d.constDist",300),0);
        patternParams.showDialog();
        if (patternParams.wasCanceled()) return;

        // The four numbers come back in field order: minimum distance, maximum distance, increase
        // factor, then the constant y distance.
        double minDist = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.gradLat1d.minDist",minDist);
        double maxDist = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.gradLat1d.maxDist",maxDist);
        double factor = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.gradLat1d.factor",factor);
        double constDist = patternParams.getNextNumber();

        Prefs.set("NJ.Sim.gradLat1d.constDist",constDist);
        if (patternParams.wasOKed()) Prefs.savePreferences();
    }

    public static void gradLatticeParameterDialog(){
        patternParams = new NonBlockingGenericDialog("Lattice Parameters");
        // The gradLat2d keys keep these values apart from the 1D gradient dialog, even though the
        // first three fields share labels and defaults.
        patternParams.addNumericField("Initial_Distance Between Dots (nm)",Prefs.get("NJ.Sim.gradLat2d.minDist",5),0);
        patternParams.addNumericField("Max_Distance Between Dots (nm)",Prefs.get("NJ.Sim.gradLat2d.maxDist",200),0);
        patternParams.addNumericField("Increase_Factor",Prefs.get("NJ.Sim.gradLat2d.factor",1.10),2);
        patternParams.showDialog();
        if (patternParams.wasCanceled()) return;
        double minDist = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.gradLat2d.minDist",minDist);
        double maxDist = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.gradLat2d.maxDist",maxDist);
        double factor = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.gradLat2d.factor",factor);
        if (patternParams.wasOKed()) Prefs.savePreferences();
    }

    public static void radialLinesParameterDialog(){
        patternParams = new NonBlockingGenericDialog("Radial Lines Parameters");
        patternParams.addNumericField("Initial_Distance Between Dots (nm)",Prefs.get("NJ.Sim.radialLat.minDist",5),0);
        patternParams.addNumericField("Increase_Factor",Prefs.get("NJ.Sim.radialLat.factor",1.10),2);
        // Here the increase factor field comes before the maximum distance, unlike in the gradient
        // lattice dialogs, and the reads below follow this same order.
        patternParams.addNumericField("Max_Distance Between Dots (nm)",Prefs.get("NJ.Sim.radialLat.maxDist",200),0);
        patternParams.addNumericField("Number of lines",Prefs.get("NJ.Sim.radialLat.nLines",10),0);
        patternParams.showDialog();
        if (patternParams.wasCanceled()) return;
        double minDist = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.radialLat.minDist",minDist);
        double factor = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.radialLat.factor",factor);
        double maxDist = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.radialLat.maxDist",maxDist);
        // The line count is truncated to a whole number before it is stored.
        int nLines = (int) patternParams.getNextNumber();
        Prefs.set("NJ.Sim.radialLat.nLines",nLines);
        if (patternParams.wasOKed()) Prefs.savePreferences();
    }

    public static void spiralParameterDialog(){
        patternParams = new NonBlockingGenericDialog("Spiral Parameters");
        patternParams.addNumericField("Ave_Distance Between Dots (nm)",Prefs.get("NJ.Sim.spiral.aveDist",5),0);
        patternParams.addNumericField("Number_of_Turns",Prefs.get("NJ.Sim.spiral.nTurns",4),0);
        patternParams.addNumericField("Rate of Change of Radius",Prefs.get("NJ.Sim.spiral.b",0.1),2);
        patternParams.addNumericField("Fundamental_Radius (um)",Prefs.get("NJ.Sim.spiral.a",1.0),2);
        patternParams.showDialog();
        if (patternParams.wasCanceled()) return;
        double dist = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.spiral.aveDist",dist);
        // Turns are truncated to a whole number, so 4.5 is saved as 4.
        int nTurns = (int) patternParams.getNextNumber();
        Prefs.set("NJ.Sim.spiral.nTurns",nTurns);
        // b and a are stored exactly as entered, each shown with two decimals; a is labelled in
        // micrometres.
        double b = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.spiral.b",b);
        double a = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.spiral.a",a);
        if (patternParams.wasOKed()) Prefs.savePreferences();
    }

    public static void poxParameterDialog(){
        patternParams = new NonBlockingGenericDialog("Pox Virus Pattern Parameters");
        // The choice list offers two labels, and the selected label string itself, not its index,
        // is stored under NJ.Sim.Pox.struct.
        String[] poxStructure = new String[]{"Core", "Lateral Bodies"};
        // This dialog reads and writes the same NJ.Sim.rnd.number key as the random pattern
        // dialog.
        patternParams.addNumericField("Number of Mol.",Prefs.get("NJ.Sim.rnd.number",100),0);
        patternParams.addChoice("Simulation_Structure", poxStructure,Prefs.get("NJ.Sim.Pox.struct",poxStructure[0]));
        patternParams.showDialog();
        if (patternParams.wasCanceled()) return;
        int number = (int) patternParams.getNextNumber();
        Prefs.set("NJ.Sim.rnd.number",number);
        String structureChoice = patternParams.getNextChoice();
        Prefs.set("NJ.Sim.Pox.struct", structureChoice);
        if (patternParams.wasOKed()) Prefs.savePreferences();
    }
    
    public static void circularClusterParameterDialog(){
        patternParams = new NonBlockingGenericDialog("Circular Cluster Pattern Parameters");
        patternParams.addNumericField("Number of Mol.",Prefs.get("NJ.Sim.rnd.number",100),0);
        // The radius is shown with two decimals, with a default of 50 nm.
        patternParams.addNumericField("Radius (nm)", Prefs.get("NJ.Sim.CircularCluster.radius",50),2);
        patternParams.showDialog();
        if (patternParams.wasCanceled()) return;
        int number = (int) patternParams.getNextNumber();
        Prefs.set("NJ.Sim.rnd.number",number);
        double radius = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.CircularCluster.radius", radius);
        if (patternParams.wasOKed()) Prefs.savePreferences();
    }

    public static void approachingPairParameterDialog(){
        patternParams = new NonBlockingGenericDialog("Dot Pair Parameters");
        // The initial and final distances use their own qDot subkeys, so they do not overwrite the
        // Dot Pair dialog's distance and angle.
        patternParams.addNumericField("Initial Distance Between Dots (nm)",Prefs.get("NJ.Sim.qDot.initialDist",1000),0);
        patternParams.addNumericField("Final Distance Between Dots (nm)",Prefs.get("NJ.Sim.qDot.finalDist",10),0);
        // The checkbox and radio group are not pre-filled from stored preferences, so each opening
        // starts with the box ticked and Particle selected.
        patternParams.addCheckbox("Randomise Angle",true);
        patternParams.addRadioButtonGroup("Center on..",new String[] {"Particle","Midpoint"},2,1,"Particle");
        patternParams.showDialog();
        if (patternParams.wasCanceled()) return;
        double initialDist = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.qDot.initialDist",initialDist);
        double finalDist = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.qDot.finalDist",finalDist);
        // Reads follow the field order: two numbers, then the checkbox, then the radio label,
        // stored as a boolean and as the label string.
        Prefs.set("NJ.Sim.qDot.randomiseAngle",patternParams.getNextBoolean());
        Prefs.set("NJ.Sim.qDot.centreOn",patternParams.getNextRadioButton());
        if (patternParams.wasOKed()) Prefs.savePreferences();

    }

    public static void groundTruthParameterDialog(){
        // The stored directory is read first so it can be shown in the message and kept if no new
        // one is chosen.
        String directory_path = Prefs.get("NJ.Sim.image_path","");
        patternParams= new NonBlockingGenericDialog("Ground Truth Image");
        patternParams.addMessage("Current Ground Truth Directory = "+directory_path);
        patternParams.addCheckbox("Update location of image file?",false);
        patternParams.addNumericField("Ground Truth Pixel Size (nm)",Prefs.get("NJ.Sim.groundTruthPixSize",2),0);
        patternParams.addNumericField("Z stack separation (nm)",Prefs.get("NJ.Sim.zSeparation",100),0);
        patternParams.showDialog();
        if (patternParams.wasCanceled()) return;
        boolean get_path = patternParams.getNextBoolean();
        // The pixel size is truncated to whole nanometres, so 2.5 is saved as 2.
        int pixelSize = (int) patternParams.getNextNumber();
        Prefs.set("NJ.Sim.groundTruthPixSize",pixelSize);
        double zSep = patternParams.getNextNumber();
        Prefs.set("NJ.Sim.zSeparation",zSep);
        // A folder chooser opens after the dialog closes, either when the update box was ticked or
        // when the stored path is empty, so with no stored path it opens even if the box is
        // unticked.
        if (get_path || directory_path.equals("")){
            directory_path = IJ.getDirectory("Choose image sequence to load...");
        }
        // The numeric values are set in memory before this check, but the directory is stored only
        // when OK was pressed.
        if (patternParams.wasOKed()) {
            Prefs.set("NJ.Sim.image_path",directory_path);
            Prefs.savePreferences();
        }
    }

}
