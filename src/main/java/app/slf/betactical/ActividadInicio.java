/*
 * Start screen that sends each of its three buttons to a different activity. onCreate sets the
 * layout and then gives all three buttons one shared listener, which chooses the activity to start
 * from the id of the clicked view.
 */
package app.slf.betactical;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen. Its three buttons open the tactics board, the training board and the
 * preferences.
 */
public class ActividadInicio extends Activity {

	/**
	 * One listener serves every button. A view whose id is not in the switch starts nothing.
	 */
	private View.OnClickListener listenerBotones = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buttonNuevaTactica:
				startActivity(new Intent(ActividadInicio.this, actividadNuevaTactica.class));
				break;
			case R.id.buttonNuevoEntrenamiento:
				startActivity(new Intent(ActividadInicio.this, ActividadNuevoEntrenamiento.class));
				break;
			case R.id.buttonPreferencias:
				startActivity(new Intent(ActividadInicio.this, ActividadPreferencias.class));
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null and
		// setOnClickListener throws.
		setContentView(R.layout.activity_inicio);

		findViewById(R.id.buttonNuevaTactica).setOnClickListener(listenerBotones);
		findViewById(R.id.buttonNuevoEntrenamiento).setOnClickListener(listenerBotones);
		findViewById(R.id.buttonPreferencias).setOnClickListener(listenerBotones);
	}
}
