// Dragging the states of an automaton written by org.pelrenex.goal.core.io.SVGCodec. The group
// "states" calls mouseDown and mouseMove, the group "automaton" calls mouseUp. A dragged state
// follows the mouse; the transitions from or to it (groups with the attributes "from" and "to")
// follow it: the end points of their paths move with the state, the control point and the label
// by half the distance (a self-loop moves as a whole).
var dragged = null;
var last = null;

function point(evt) {
	var svg = document.documentElement;
	var p = svg.createSVGPoint();
	p.x = evt.clientX;
	p.y = evt.clientY;
	return p.matrixTransform(svg.getScreenCTM().inverse());
}

// The group of a state: the child of the group "states" that holds the node.
function stateOf(node) {
	while (node != null && node.parentNode != null && node.parentNode.getAttribute
			&& node.parentNode.getAttribute("id") != "states") {
		node = node.parentNode;
	}
	return node != null && node.parentNode != null && node.parentNode.getAttribute ? node : null;
}

// Adds (dx, dy) to the translation kept in the attributes "movex" and "movey" of e and puts it
// before the element's own transform (kept in "base").
function shift(e, dx, dy) {
	if (e.getAttribute("base") == null) {
		e.setAttribute("base", e.getAttribute("transform") || "");
	}
	var x = parseFloat(e.getAttribute("movex") || "0") + dx;
	var y = parseFloat(e.getAttribute("movey") || "0") + dy;
	e.setAttribute("movex", x);
	e.setAttribute("movey", y);
	e.setAttribute("transform", "translate(" + x + "," + y + ") " + e.getAttribute("base"));
}

function moveTransition(g, sx, sy, cx, cy, ex, ey) {
	for (var c = g.firstChild; c != null; c = c.nextSibling) {
		if (c.nodeName == "path") {
			var n = c.getAttribute("d").split(/[MQ, ]+/).filter(function(s) { return s.length > 0; })
					.map(parseFloat);
			c.setAttribute("d", "M" + (n[0] + sx) + "," + (n[1] + sy) + " Q" + (n[2] + cx) + ","
					+ (n[3] + cy) + " " + (n[4] + ex) + "," + (n[5] + ey));
		} else if (c.nodeName == "text") {
			shift(c, cx, cy);
		}
	}
}

function moveState(state, dx, dy) {
	shift(state, dx, dy);
	var id = state.getAttribute("id");
	var trans = document.getElementById("transitions");
	for (var g = trans.firstChild; g != null; g = g.nextSibling) {
		if (!g.getAttribute) {
			continue;
		}
		var from = g.getAttribute("from") == id;
		var to = g.getAttribute("to") == id;
		if (from && to) {
			moveTransition(g, dx, dy, dx, dy, dx, dy);
		} else if (from || to) {
			moveTransition(g, from ? dx : 0, from ? dy : 0, dx / 2, dy / 2, to ? dx : 0, to ? dy : 0);
		}
	}
}

function mouseDown(evt) {
	dragged = stateOf(evt.target);
	last = point(evt);
}

function mouseMove(evt) {
	if (dragged == null) {
		return;
	}
	var p = point(evt);
	moveState(dragged, p.x - last.x, p.y - last.y);
	last = p;
}

function mouseUp(evt) {
	dragged = null;
}
