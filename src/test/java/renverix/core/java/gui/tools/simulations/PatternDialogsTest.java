/*
 * Runs the simulation pattern plug-in once per structure name, feeding each run its answers as
 * macro options on a separate thread, then checks the dialog title and the preference values the
 * run wrote. The static runPlugin helper is also used by the rules test in this package. Each row
 * of rows() becomes one test instance through the constructor. The single test method builds the
 * options string, runs the plug-in and compares each stored key with its expected string.
 */
package renverix.core.java.gui.tools.simulations;

import static org.junit.Assert.assertEquals;

import ij.Macro;
import ij.Prefs;
import java.util.Arrays;
import java.util.Collection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/** Each structure chosen in the plug-in's chooser opens its own dialog, which stores what was entered. */
@RunWith(Parameterized.class)
public class PatternDialogsTest {
    /** Runs the plug-in as a recorded macro does: on a "Run$_" thread with macro options set. */
    static void runPlugin(String options) throws Throwable {
        // A one-element array lets the lambda hand back a throwable, since a lambda cannot assign
        // a captured local variable.
        final Throwable[] error = new Throwable[1];
        // The thread name starts with Run$_ because ImageJ only looks up macro options on threads
        // named that way; on any other thread the options string would be ignored.
        Thread thread = new Thread(() -> {
            // Options are set inside the new thread because ImageJ keeps them per thread.
            Macro.setOptions(options);
            try {
                new PatternParameters_().run("");
            } catch (Throwable t) {
                // Any failure, including errors and assertion failures, is kept here rather than
                // lost with the worker thread.
                error[0] = t;
            }
        }, "Run$_test");
        thread.start();
        // Waiting for the thread to finish means the error slot and the stored preferences are
        // complete before the caller reads them.
        thread.join();
        // Rethrowing on the calling thread makes JUnit report a plug-in failure as a failure of
        // this test.
        if (error[0] != null) throw error[0];
    }

    // structure, macro options, dialog title, then the stored keys and values
    @Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        // Expected values are the strings Prefs.get returns, so decimal fields appear as 120.0
        // while counts appear as 42; bracketed option values such as [Lateral Bodies] keep their
        // spaces. Several rows share a title, e.g. three lattice rows expect Lattice Parameters,
        // and Pox Virus and Circular Cluster use the same NJ.Sim.rnd.number key as Random.
        return Arrays.asList(new Object[][] {
            {"Single Point", "position=0.25", "Point Parameters", new String[] {"NJ.Sim.point", "0.25"}},
            {"Dot Pair", "distance=120 angle=30", "Dot Pair Parameters",
                new String[] {"NJ.Sim.qDot.dist", "120.0", "NJ.Sim.qDot.angle", "30.0"}},
            {"Random", "number=42", "Random Pattern Parameters", new String[] {"NJ.Sim.rnd.number", "42"}},
            {"Ring", "radius=250 ave_arc_dist=7", "Ring Parameters",
                new String[] {"NJ.Sim.ring.radius", "250.0", "NJ.Sim.ring.arcDist", "7.0"}},
            {"Crossing Lines", "number=6 radius=2.5 ave_radial_dist=12", "Cross Line Parameters",
                new String[] {"NJ.Sim.cross.number", "6", "NJ.Sim.cross.radius", "2.5", "NJ.Sim.cross.aveDist", "12.0"}},
            {"Grid Lines", "line_separation=0.5 ave_dist_between=8", "Grid Line Parameters",
                new String[] {"NJ.Sim.grid.separation", "0.5", "NJ.Sim.grid.aveDist", "8.0"}},
            {"Fixed Lattice", "distance=80", "Lattice Parameters", new String[] {"NJ.Sim.lat.dist", "80.0"}},
            {"1dGradient Lattice", "initial_distance=6 max_distance=150 increase_factor=1.2 constant_distance=250",
                "Lattice Parameters", new String[] {"NJ.Sim.gradLat1d.minDist", "6.0", "NJ.Sim.gradLat1d.maxDist", "150.0",
                    "NJ.Sim.gradLat1d.factor", "1.2", "NJ.Sim.gradLat1d.constDist", "250.0"}},
            {"2dGradient Lattice", "initial_distance=7 max_distance=160 increase_factor=1.3", "Lattice Parameters",
                new String[] {"NJ.Sim.gradLat2d.minDist", "7.0", "NJ.Sim.gradLat2d.maxDist", "160.0",
                    "NJ.Sim.gradLat2d.factor", "1.3"}},
            {"Radial Lines", "initial_distance=8 increase_factor=1.4 max_distance=170 number=12", "Radial Lines Parameters",
                new String[] {"NJ.Sim.radialLat.minDist", "8.0", "NJ.Sim.radialLat.factor", "1.4",
                    "NJ.Sim.radialLat.maxDist", "170.0", "NJ.Sim.radialLat.nLines", "12"}},
            {"Spiral", "ave_distance=9 number_of_turns=3 rate=0.2 fundamental_radius=1.5", "Spiral Parameters",
                new String[] {"NJ.Sim.spiral.aveDist", "9.0", "NJ.Sim.spiral.nTurns", "3",
                    "NJ.Sim.spiral.b", "0.2", "NJ.Sim.spiral.a", "1.5"}},
            {"Pox Virus", "number=55 simulation_structure=[Lateral Bodies]", "Pox Virus Pattern Parameters",
                new String[] {"NJ.Sim.rnd.number", "55", "NJ.Sim.Pox.struct", "Lateral Bodies"}},
            {"Approaching Dot Pair", "initial=900 final=20 center=Midpoint", "Dot Pair Parameters",
                new String[] {"NJ.Sim.qDot.initialDist", "900.0", "NJ.Sim.qDot.finalDist", "20.0",
                    "NJ.Sim.qDot.randomiseAngle", "false", "NJ.Sim.qDot.centreOn", "Midpoint"}},
            {"From Ground Truth Image", "update choose=[ground truth] ground=4 z=150", "Ground Truth Image",
                new String[] {"NJ.Sim.image_path", "ground truth/", "NJ.Sim.groundTruthPixSize", "4",
                    "NJ.Sim.zSeparation", "150.0"}},
            {"Fig1", "distance=25 distance_0=450", "Fig1a Parameters",
                new String[] {"NJ.Sim.Fig1.pointDist", "25.0", "NJ.Sim.Fig1.lineDist", "450.0"}},
            {"Fig1b", "distance=6 distance_0=650", "Fig1b Parameters",
                new String[] {"NJ.Sim.Fig1b.aveDist", "6.0", "NJ.Sim.Fig1b.lineDist", "650.0"}},
            {"Circular Cluster", "number=33 radius=75", "Circular Cluster Pattern Parameters",
                new String[] {"NJ.Sim.rnd.number", "33", "NJ.Sim.CircularCluster.radius", "75.0"}},
        });
    }

    /**
     * One row's data, where stored alternates a preference key with its expected value.
     */
    private final String structure, options, title;
    private final String[] stored;

    /**
     * Parameterized calls this once per row, passing the row's four elements in order.
     */
    public PatternDialogsTest(String structure, String options, String title, String[] stored) {
        this.structure = structure;
        this.options = options;
        this.title = title;
        this.stored = stored;
    }

    @Test
    public void chosenDialogStoresWhatWasEntered() throws Throwable {
        // Brackets keep a structure name with spaces as one value, e.g. structure=[Dot Pair]
        // distance=120 angle=30.
        runPlugin("structure=[" + structure + "] " + options);
        // patternParams is static and is read after the run, so it reflects the dialog opened by
        // this run.
        assertEquals(title, PatternParameters_.patternParams.getTitle());
        // Keys sit at even indexes and expected values at the next odd index; the key serves as
        // the failure message, and a missing key yields null and fails.
        for (int i = 0; i < stored.length; i += 2)
            assertEquals(stored[i], stored[i + 1], Prefs.get(stored[i], null));
    }
}
