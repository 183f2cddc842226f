package com.example.zwjxt.kjjt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.zwjxt.KJJT_ListFragment;
import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.bean.KJJT_Bean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the course page lists the profession's lectures and a row opens the player. */
@RunWith(RobolectricTestRunner.class)
public class KJJT_ListFragmentTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void listAndOpen() throws Exception {
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, KJJT_ListFragment.newInstance("7")).commitNow();
		Lectures.awaitNet();
		Lectures.idleFor(100);
		ListView list = host.findViewById(R.id.kjjt_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("基础护理精讲", ((TextView) list.getChildAt(0).findViewById(R.id.kjjt_bt)).getText().toString());
		list.getChildAt(0).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(KJJT_Vedio.class.getName(), next.getComponent().getClassName());
		assertEquals("501", ((KJJT_Bean) next.getSerializableExtra("kjjt_bean")).getJT_ID());
	}
}
