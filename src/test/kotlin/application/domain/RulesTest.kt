/*
 * Tests the rules tab. Each test seeds the app with rules built by rule(), opens the tab through
 * the domain component and works its list and detail children, checking the list model, the detail
 * slot and the repository order. rule() returns equal values for equal ids, so a fresh rule("c")
 * can stand for the seeded one in calls and assertions.
 */
package application.domain

import application.*
import application.core.rules.Rule
import application.presentation.main.MainComponent
import application.presentation.main.domain.DomainComponent
import application.presentation.main.domain.rules.*
import application.presentation.main.domain.rules.RulesComponent.Child
import kotlin.test.*
import org.junit.jupiter.api.Test

class RulesTest {
    private fun rule(id: String) = Rule(id, "Rule $id", "$id\\.example", listOf("t"))

    /**
     * Switches the domain to the rules tab on every call before reading it.
     */
    private fun TestApp.rules(): RulesComponent {
        val domain = (main().childStack.value.active.instance as MainComponent.Child.Domain).component
        domain.onRulesTabClicked()
        return (domain.childStack.value.active.instance as DomainComponent.Child.Rules).component
    }

    private fun RulesComponent.list() = (children.value.list as Child.List).component
    private fun RulesComponent.listModel() = list().model.value as RulesListModel.Loaded
    /**
     * Throws unless the detail slot holds a Detail child.
     */
    private fun RulesComponent.detail() = assertIs<Child.Detail>(open()).component
    private fun TestApp.ids() = core.rulesRepository.fetchAll().value.map { it.id }
    private fun RulesComponent.open() = children.value.detail

    @Test
    fun `the tab lists, filters, reorders, selects and adds`() = appTest(rules = listOf(rule("a"), rule("b"), rule("c"))) { app ->
        val rules = app.rules()
        val list = rules.list()
        // Moving c onto a puts c in a's place, giving c, a, b.
        list.onReorder(rule("c"), rule("a"))
        assertEquals(listOf("c", "a", "b"), rules.listModel().rules.map { it.id })
        rules.setMultiPane(true)
        list.onRuleClicked("a")
        assertEquals("a", rules.listModel().selectedRuleId)
        // In multi-pane mode a filter change replaces the selected detail with the Empty child.
        list.onFilterEnabledClicked()
        assertEquals(RulesListModel.ListFilter.ENABLED, rules.listModel().filter)
        assertIs<Child.Empty>(rules.open())
        list.onAddRuleClicked()
        // Backing out of the add screen returns the split pane to Empty, not null.
        assertIs<Child.Add>(rules.open()).component.onBackClicked()
        assertIs<Child.Empty>(rules.open())
        list.onAddRuleClicked()
        // Adding appends d after the stored order, opens it in the detail as Started and selects
        // it in the list.
        assertIs<Child.Add>(rules.open()).component.onAddClicked(rule("d"))
        assertEquals(listOf("c", "a", "b", "d"), app.ids())
        assertEquals(RuleDetailModel.Started(rule("d")), rules.detail().model.value)
        assertEquals("d", rules.listModel().selectedRuleId)
    }

    @Test
    fun `the detail updates and deletes its rule, and goes back`() = appTest(rules = listOf(rule("a"), rule("b"))) { app ->
        val rules = app.rules()
        rules.list().onRuleClicked("a")
        val detail = rules.detail()
        val off = rule("a").copy(enabled = false)
        detail.onUpdate(off)
        assertEquals(RuleDetailModel.Started(off), detail.model.value)
        // Without multi-pane, back leaves no detail at all.
        detail.onBackClicked()
        assertNull(rules.open())
        rules.list().onRuleClicked("b")
        // Deleting b removes it from the repository and closes the detail.
        rules.detail().onDeleteClicked(rule("b"))
        assertEquals(listOf("a"), app.ids())
        assertNull(rules.open())
    }
}
