package app.slf.betactical;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * What the board tests do as a user would: touch the board, read what it shows, shake the
 * phone, and wait for the boards' worker threads.
 */
final class Pizarras {

	private Pizarras() {
	}

	/** Both boards, as parameters of the tests that run on each. */
	static List<Object[]> lasDos() {
		return Arrays.asList(new Object[][] { { actividadNuevaTactica.class },
				{ ActividadNuevoEntrenamiento.class } });
	}

	static void tocar(View tablero, int accion, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent evento = MotionEvent.obtain(t, t, accion, x, y, 0);
		tablero.dispatchTouchEvent(evento);
		evento.recycle();
	}

	static void pulsar(View tablero, float x, float y) {
		tocar(tablero, MotionEvent.ACTION_DOWN, x, y);
		tocar(tablero, MotionEvent.ACTION_UP, x, y);
	}

	static void arrastrar(View tablero, float x1, float x2, float y) {
		tocar(tablero, MotionEvent.ACTION_DOWN, x1, y);
		tocar(tablero, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y);
		tocar(tablero, MotionEvent.ACTION_UP, x2, y);
	}

	/** The colour that the board shows at (x, y), background included. */
	static int pixel(View tablero, int x, int y) {
		Bitmap imagen = Bitmap.createBitmap(tablero.getWidth(), tablero.getHeight(),
				Bitmap.Config.ARGB_8888);
		tablero.draw(new Canvas(imagen));
		return imagen.getPixel(x, y);
	}

	/** One accelerometer reading of (0, 0, z): 20 is a shake's jolt, 9.81 a phone at rest. */
	static void agitar(Activity pizarra, float z) {
		SensorManager sensores = (SensorManager) pizarra.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensores).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 0, 0, z }).build());
	}

	/** Runs the main looper until the condition holds, for work that a board hands to a thread. */
	static void esperar(BooleanSupplier condicion) throws InterruptedException {
		for (int i = 0; i < 500 && !condicion.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
