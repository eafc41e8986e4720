/*
 * Tests the control center's roles, rule fields and administrator password through the control
 * center's remote calls. Role rules are read and then changed directly on the returned NXJRole and
 * written back with updateControlCenterRole. Access to the JAS credentials follows who holds
 * Administrator, and the last step restores the rule to "admin" alone.
 */
package com.torrovo.nxj.controlcenter.ejb;

import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.L;
import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.cc;
import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.cookie;
import static com.torrovo.nxj.controlcenter.ejb.ControlCenterFixture.session;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.torrovo.nxj.controlcenter.data.DisplayRole;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRoleRules;

import org.junit.Test;

/** The control center's roles, rule fields and the administrator password. */
public class RolesTest
{
	@Test
	public void administratorRoleChangesHands() throws Exception
	{
		String admin = cookie("admin");
		NXJRole role = cc().getControlCenterRole(admin, "Administrator", L);
		// The "default" organisation maps the role by a rule whose "user" field names "admin".
		NXJRoleRules rules = (NXJRoleRules) role.getOrgToRulesMap().get("default");
		assertEquals(NXJRoleRules.USE_RULES, rules.getMappingType());
		assertEquals("admin", rules.getRuleMap().get("user"));
		assertEquals(NXJRoleRules.NO_USERS, ((NXJRoleRules) role.getOrgToRulesMap().get("sales")).getMappingType());
		// The display object at /admin/roles/Administrator must wrap an equal role.
		assertEquals(role, ((DisplayRole) cc().getDisplayRole("/admin/roles/Administrator", session("admin")).getObject()).getRole());

		String deployer = cookie("deployer");
		try
		{
			// Before the rule change the deployer isn't an administrator, so the credentials are
			// refused.
			cc().getControlCenterJASCredentials(deployer, L);
			fail();
		}
		catch (ControlCenterAuthorizationException e)
		{
		}
		// Users are listed with semicolons; adding "deployer" grants it the credentials right
		// after the update.
		rules.getRuleMap().put("user", "admin;deployer;nobody");
		cc().updateControlCenterRole(admin, role, L);
		cc().getControlCenterJASCredentials(deployer, L);

		// A rule naming only "deployer" would drop the calling admin, so the update is refused
		// with a validation error.
		rules.getRuleMap().put("user", "deployer");
		try
		{
			cc().updateControlCenterRole(admin, role, L);
			fail();
		}
		catch (ControlCenterValidationException e)
		{
			assertEquals("This update would leave you no longer an administrator.", e.getMessage());
		}
		// Restoring "admin" alone takes administrator access away from the deployer again.
		rules.getRuleMap().put("user", "admin");
		cc().updateControlCenterRole(admin, role, L);
		try
		{
			cc().getControlCenterRole(deployer, "Administrator", L);
			fail();
		}
		catch (ControlCenterAuthorizationException e)
		{
		}
		try
		{
			cc().getControlCenterRole(admin, "Auditor", L);
			fail();
		}
		catch (ControlCenterResourceNotFoundException e)
		{
		}
	}

	@Test
	public void ruleValuesAreValidated() throws Exception
	{
		String admin = cookie("admin");
		assertEquals(2, cc().getRuleFieldDefs(admin, L).length);
		// Of "admin; nobody; clerk; guest" the result keeps "admin" and "guest", in input order
		// and without the spaces after the semicolons.
		assertArrayEquals(new String[] { "admin", "guest" }, cc().validateRuleFieldValues(admin, "r", "user", "admin; nobody; clerk; guest"));
		assertArrayEquals(new String[] { "Sales" }, cc().validateRuleFieldValues(admin, "r", "department", "Sales;Marketing"));
		// Without a value string the call gives both department values, "Sales" and "Support".
		assertArrayEquals(new String[] { "Sales", "Support" }, cc().validateRuleFieldValues(admin, "r", "department", L));
	}

	@Test
	public void administratorPassword() throws Exception
	{
		cc().setAdminPW("", "first", L);
		try
		{
			cc().setAdminPW("wrong", "second", L);
			fail();
		}
		catch (ControlCenterValidationException e)
		{
			// A wrong old password is reported against the field "oldPassword".
			assertEquals("oldPassword", e.getField());
		}
		// Each change needs the password set by the previous one: "first", then "second".
		cc().setAdminPW("first", "second", L);
		cc().setAdminPW("second", "third", L);
	}
}
