/*
 * Checks rules of individual structure dialogs beyond plain storage, each test driving the plug-in
 * through PatternDialogsTest.runPlugin and then reading preferences. Some tests set or clear a
 * preference first, because stored values carry over between runs.
 */
package renverix.core.java.gui.tools.simulations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static renverix.core.java.gui.tools.simulations.PatternDialogsTest.runPlugin;

import ij.Prefs;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** The rules that the structure dialogs hold beside storing what was entered. */
public class PatternRulesTest {
    @Test
    public void singlePointKeepsOnlyTheFractionalPart() throws Throwable {
        // Entering 2.75 must be stored as 0.75, with the integer part dropped.
        runPlugin("structure=[Single Point] position=2.75");
        assertEquals(0.75, Prefs.get("NJ.Sim.point", 0), 1e-9);
    }

    @Test
    public void groundTruthAsksForADirectoryWhenNoneIsStored() throws Throwable {
        // Clearing the stored path makes the dialog take the chooser value even without the update
        // keyword.
        Prefs.set("NJ.Sim.image_path", (String) null);
        runPlugin("structure=[From Ground Truth Image] choose=[first images] ground=2 z=100");
        // A trailing slash is appended, so first images becomes first images/.
        assertEquals("first images/", Prefs.get("NJ.Sim.image_path", null));
    }

    @Test
    public void groundTruthKeepsTheStoredDirectoryUnlessUpdateIsTicked() throws Throwable {
        Prefs.set("NJ.Sim.image_path", "stored images/");
        // There is no update keyword here, unlike the ground-truth row in PatternDialogsTest, so
        // the chooser value other images must be ignored.
        runPlugin("structure=[From Ground Truth Image] choose=[other images] ground=2 z=100");
        assertEquals("stored images/", Prefs.get("NJ.Sim.image_path", null));
    }

    @Test
    public void okSavesTheValuesToThePreferencesFile() throws Throwable {
        File prefsFile = new File(Prefs.getPrefsDir(), "IJ_Prefs.txt");
        // Deleting the file first means any content read below was written by this run.
        prefsFile.delete();
        // No brackets are needed because Ring contains no space.
        runPlugin("structure=Ring radius=321 ave_arc_dist=9");
        String saved = new String(Files.readAllBytes(prefsFile.toPath()), "UTF-8");
        // Saved keys carry a leading dot; passing the file text as the message shows it when the
        // check fails.
        assertTrue(saved, saved.contains(".NJ.Sim.ring.radius=321.0"));
    }

    @Test
    public void poxVirusShowsTheNumberItStoredAsNextDefault() throws Throwable {
        runPlugin("structure=[Pox Virus] number=77 simulation_structure=Core");
        // The second run omits number, so the macro falls back to the dialog default, which must
        // be the 77 stored by the first run.
        runPlugin("structure=[Pox Virus] simulation_structure=Core");
        assertEquals(77, (int) Prefs.get("NJ.Sim.rnd.number", 0));
    }
}
