/*
 * Checks that a later launch brings the local reminder table in line with the server. Reminders
 * are seeded partly through MinaService and partly straight into ReminderDao, StartTest.launch
 * runs Splash, and each reminder is then read back from ReminderDao.
 */
package cn.com.calrenia;

import static cn.com.calrenia.ReminderSteps.*;
import static org.junit.Assert.*;

import org.junit.Test;

import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.network.MinaService;
import cn.com.calrenia.view.MainActivity;

/** A later run: Splash takes the reminders' states from the server before MainActivity opens. */
public class ReminderSyncTest extends AppTestCase {

	@Test
	public void laterRunDeletesRemindersTheServerDropsAndTakesItsFlags() throws Exception {
		openMain();
		ReminderEntity kept = reminder(4, 1, "鼓楼", 6, 1);
		new MinaService().addReminder(kept);
		ReminderEntity switchedOff = reminder(3, 1, "鼓楼", 6, 1);
		// The server receives this reminder with flag 2 and the local copy is then set back to 1,
		// so the flag-2 assertion after launch shows the server's value won.
		switchedOff.setFlag(2);
		new MinaService().addReminder(switchedOff);
		switchedOff.setFlag(1);
		ReminderDao dao = new ReminderDao();
		dao.updateReminder(switchedOff);
		ReminderEntity dropped = reminder(4, 2, "鼓楼", 3, 1);
		// Saved only locally, under a uuid the server never received; after launch the lookup with
		// second argument 2 must come back null.
		dropped.setUuid("dropped-by-server");
		dao.saveReminder(dropped);
		// Also local only, but it survives the launch: getDownReminder still finds it.
		ReminderEntity alighting = reminder(2, 1, "城东客运站", 8, 1);
		dao.saveReminder(alighting);

		assertTrue(StartTest.launch() instanceof MainActivity);
		assertEquals(1, dao.getUpReminder(1, 1).getFlag().intValue());
		assertNull(dao.getUpReminder(1, 2));
		assertEquals(2, dao.getReminder(1, 1, 3).get(0).getFlag().intValue());
		assertNotNull(dao.getDownReminder(1, 1));
	}
}
