/*
 * Checks how the app starts. The launcher intent must resolve to ActividadInicio, and each
 * start-screen button must start its matching screen, which must then build with the intent it
 * received.
 */
package app.slf.betactical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the app: the launcher entry of AndroidManifest.xml and the start screen's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	/** Starts the app as the launcher does: README.md runs this test to open it in Robolectric. */
	@Test
	public void arrancaDesdeElLanzador() {
		// setPackage limits resolution to this app's own activities.
		Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(lanzador, 0);
		assertEquals(ActividadInicio.class.getName(), info.activityInfo.name);

		// Builds the start screen from the resolved component, the way the launcher would.
		Intent inicio = new Intent().setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(ActividadInicio.class, inicio).setup().get();
		assertTrue(activity.findViewById(R.id.buttonNuevaTactica).isShown());
	}

	@Test
	public void losBotonesAbrenLasTresPantallas() {
		Activity inicio = Robolectric.buildActivity(ActividadInicio.class).setup().get();
		int[] botones = { R.id.buttonNuevaTactica, R.id.buttonNuevoEntrenamiento, R.id.buttonPreferencias };
		@SuppressWarnings("unchecked")
		Class<? extends Activity>[] pantallas = new Class[] { actividadNuevaTactica.class, ActividadNuevoEntrenamiento.class,
				ActividadPreferencias.class };
		// The two arrays are paired by index: botones[i] must start pantallas[i].
		// getNextStartedActivity removes the intent it returns, so each pass sees only its own.
		for (int i = 0; i < botones.length; i++) {
			inicio.findViewById(botones[i]).performClick();
			Intent abierta = shadowOf(inicio).getNextStartedActivity();
			assertEquals(pantallas[i].getName(), abierta.getComponent().getClassName());
			// Runs the started screen through create, start and resume, so a screen that cannot
			// build fails here.
			Robolectric.buildActivity(pantallas[i], abierta).setup();
		}
	}
}
